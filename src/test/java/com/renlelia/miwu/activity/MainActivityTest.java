package com.renlelia.miwu.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.fragment.HomeFragment;
import com.renlelia.miwu.fragment.MineFragment;
import com.renlelia.miwu.fragment.SecondFragment;
import com.renlelia.miwu.model.ConfigBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void showsTheConfigTabsAndSwitchesBetweenThem() throws Exception {
        try (InputStream in = new URL(AppServer.server.getBaseUrl() + "/api/app/conf").openStream()) {
            MyApplication.setConfig(JsonUtils.fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), ConfigBean.class));
        }
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ConfigBean config = MyApplication.getConfig();
        assertEquals(config.getMenu().get(0).getTitle(), ((TextView) main.findViewById(R.id.tv_main)).getText().toString());
        assertEquals(config.getMenu().get(1).getTitle(), ((TextView) main.findViewById(R.id.tv_second)).getText().toString());
        assertEquals(config.getMenu().get(2).getTitle(), ((TextView) main.findViewById(R.id.tv_third)).getText().toString());
        assertTrue(AppServer.await(() -> shown(main) instanceof HomeFragment));

        main.findViewById(R.id.rl_second).performClick();
        assertTrue(AppServer.await(() -> shown(main) instanceof SecondFragment));
        main.findViewById(R.id.rl_third).performClick();
        assertTrue(AppServer.await(() -> shown(main) instanceof MineFragment));
        main.findViewById(R.id.rl_main).performClick();
        assertTrue(AppServer.await(() -> shown(main) instanceof HomeFragment));
        controller.pause().stop().destroy();
    }
}
