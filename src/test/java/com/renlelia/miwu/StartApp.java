/*
 * Drives the app from its launcher intent to MainActivity in one Robolectric test. It first sets
 * up SplashActivity, then repeatedly idles the main looper. Whenever the current screen has
 * started another activity, it builds and sets up that one in its place. show records each screen
 * by gathering the visible texts of the activity and of the latest showing dialog, then rendering
 * the decor view to a numbered PNG. The test fails if MainActivity has not appeared within 60 s of
 * wall-clock time.
 */
package com.renlelia.miwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelia.miwu.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stub server, then the app as Android starts it: MyApplication, SplashActivity from
 * the launcher intent, and each screen it opens until MainActivity shows. Prints each screen and saves a PNG of it
 * under target/screens/. Run alone: {@code mvn -B -o -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Numbers screenshots across show calls, for example 1-SplashActivity on launch,
     * 2-SplashActivity just before it is left, then 3- for the next screen.
     */
    private static int shots;

    @BeforeClass
    public static void server() throws Exception {
        // Started directly rather than through AppServer, so no data copy is made and
        // miwu.server.data is not set by this class.
        StubServer.start(0);
    }

    @Test
    public void start() throws Exception {
        // Granted before the first activity exists, so every permission check the screens make
        // already finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        show(screen);
        // Each pass below sleeps 50 ms of real time and advances the looper 100 ms, so the
        // screens' timers run about twice as fast as real time.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !screen.getClass().getSimpleName().equals("MainActivity")) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once. An intent without a component is skipped.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Saves the outgoing screen in its last state before it is replaced.
                show(screen);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The previous activity is neither finished nor destroyed; from here on only the
                // new one is driven.
                screen = Robolectric.buildActivity(cls, next).setup().get();
                // Gives the new screen about 1 s of real time and 1 s of looper time before its
                // first screenshot.
                settle();
                show(screen);
            }
        }
        if (!screen.getClass().getSimpleName().equals("MainActivity")) {
            throw new AssertionError("stopped at " + screen.getClass().getSimpleName());
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Only the most recent dialog is included, even if several are open.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        String name = (++shots) + "-" + activity.getClass().getSimpleName();
        System.out.println("screen " + name + ": " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view never laid out has width or height 0, and Bitmap.createBitmap rejects a 0 size,
        // so each side is at least 1 pixel.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
