/*
 * Runs Robolectric tests of the settings screen, opened directly with a title and an fid. open
 * logs in and waits for the server's rows before each test. The tests check which sub-menu rows
 * appear, where their links and switches lead, and that logout signs out and returns to the main
 * screen asking for login.
 */
package com.renlelia.miwu.activity;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.fragment.MineFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.renlelia.miwu.fragment.MineFragmentTest.find;
import static com.renlelia.miwu.fragment.MineFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void closeActivities() {
        AppServer.closeActivities();
    }

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    private SettingActivity setting;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        MineFragmentTest.login("13800138011");
        // The title extra fills tv_center and fid selects whose sub-menu the list shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("title", "设置").putExtra("fid", "4");
        setting = AppServer.build(SettingActivity.class, intent).setup().get();
        list = (RecyclerView) setting.findViewById(R.id.rv_list);
        assertTrue(AppServer.await(() -> row(list, "日历提醒") != null));
    }

    private int icon(String title) {
        // getCreatedFromResId gives the drawable resource the switch icon was inflated from, so
        // its state can be compared to R.drawable.off_open.
        return shadowOf(((ImageView) row(list, title).findViewById(R.id.take)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSubMenuOfItsItemWithLinksAndSwitches() throws Exception {
        assertEquals("设置", ((android.widget.TextView) setting.findViewById(R.id.tv_center)).getText().toString());
        assertTrue(row(list, "隐私政策") != null);
        // Rows of other menu items must not appear, proving the list holds only this fid's
        // sub-menu.
        assertTrue(row(list, "常见问题") == null);

        row(list, "用户协议").performClick();
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(AppServer.server.getBaseUrl() + "/pages/agreement", web.getStringExtra("url"));
        assertEquals("用户协议", web.getStringExtra("title"));

        // The tap goes to the row's take switch, not the row, and it opens the system notification
        // settings.
        row(list, "消息通知").findViewById(R.id.take).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(setting).getNextStartedActivity().getAction());

        // Robolectric's package manager holds every manifest permission of the app: the switch shows on, and a tap
        // opens the app's settings, where the user takes them back
        assertEquals(R.drawable.off_open, icon("日历提醒"));
        row(list, "日历提醒").findViewById(R.id.take).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutCallsTheServerAndCloses() throws Exception {
        // The logout button is looked up by text in the whole window, since it is not a list row;
        // the confirm tap below is needed before anything happens.
        find(setting.getWindow().getDecorView(), "退出登录").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppServer.await(() -> setting.isFinishing()));
        assertFalse(MyApplication.isLoggedIn());
        Intent main = shadowOf(setting).getNextStartedActivity();
        // The started screen is asked to show the login through KEY_SHOW_LOGIN.
        assertTrue(main.getBooleanExtra(AppConstants.KEY_SHOW_LOGIN, false));
    }
}
