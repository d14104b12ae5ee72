package com.renlelia.miwu.fragment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.activity.MainActivity;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.service.StepService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private Application app;
    private String token;

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /** Server answer to a call as the logged-in user. */
    private String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void homeTab(String alias) throws Exception {
        File server = new File(AppServer.data, "server.json");
        String text = new String(Files.readAllBytes(server.toPath()), StandardCharsets.UTF_8);
        Files.write(server.toPath(), text.replaceFirst("\"home_tab\": \"\\w+\"", "\"home_tab\": \"" + alias + "\"")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Phone login as LoginActivity does it: code sent, read from the "phone", login, user saved.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        call("GET", "/api/verification-code?phone=" + phone, null);
        String sms = call("GET", "/stub/sms?phone=" + phone, null);
        UserModel user = JsonUtils.fromJson(call("POST", "/api/phone-app/login", "phone=" + phone
                + "&verification_key=" + JsonUtils.getValue(sms, "key") + "&verification_code="
                + JsonUtils.getValue(sms, "code")), UserModel.class);
        MyApplication.saveUserInfo(user);
        MyApplication.getInstance().setAuthToken(user.getAccess_token());
        token = user.getAccess_token();
        // The server's config puts the step screen on the first tab.
        homeTab("step");
        MyApplication.setConfig(JsonUtils.fromJson(call("GET", "/api/app/conf", null), ConfigBean.class));
        // A phone with a step counter; the bound service is the app's StepService.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        homeTab("index");
    }

    private MainFragment open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment[] found = new MainFragment[1];
        assertTrue(AppServer.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment && f.isVisible()) {
                    found[0] = (MainFragment) f;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The phone's step counter (steps since boot) reports a value. */
    private void counter(int value) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{value}).build());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void liveStepsReachTheHeaderAndAreSavedEachMinute() throws Exception {
        View v = open().getView();
        counter(1000);
        // The first report is the baseline and is saved at once: the header shows the server's day.
        assertTrue(AppServer.await(() -> text(v, R.id.tv_distance).equals("0.00")));
        counter(1250);
        assertTrue(AppServer.await(() -> text(v, R.id.tv_step_num).equals("250")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(AppServer.await(() -> !text(v, R.id.tv_distance).equals("0.00")));
        assertEquals("250", JsonUtils.getValue(call("POST", "/api/steps/save", "step_num=0"), "total_num"));
        counter(1300);
        assertTrue(AppServer.await(() -> text(v, R.id.tv_step_num).equals("300")));
    }
}
