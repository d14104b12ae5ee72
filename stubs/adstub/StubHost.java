// Shared helper of the ad and sign-in SDK stand-ins in stubs/ (Pangle, GDT, Baidu, Maplehaze, TMSDK, WS, Kuaishou,
// Shanyan); no SDK of its own. It builds the URLs of stand-in ads on this machine's stub server, posts callbacks to the
// main thread as the real SDKs do, and draws the plain placeholder ads (a solid view, a splash countdown, a full-screen
// overlay for interstitials and reward videos). No network call is made here.
package adstub;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class StubHost {

    /** Base URL of the stub server that the stand-in ads point at; system property {@code stub.baseUrl}. */
    public static String baseUrl = System.getProperty("stub.baseUrl", "http://127.0.0.1:8090/");

    /** How long a splash ad shows, and a reward video "plays", before it ends by itself. */
    public static final long SPLASH_MS = 5000;
    public static final long VIDEO_MS = 5000;

    private StubHost() {
    }

    /** Ad image, video, landing page and app file on the stub server. */
    public static String imageUrl() {
        return url("static/ad.png");
    }

    public static String videoUrl() {
        return url("static/ad.mp4");
    }

    public static String pageUrl() {
        return url("static/ad.html");
    }

    public static String apkUrl() {
        return url("static/ad.apk");
    }

    private static String url(String path) {
        return baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }

    /** A load answers with an ad only for a code id that is set. */
    public static boolean hasId(String codeId) {
        return !TextUtils.isEmpty(codeId);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A solid view; a width or height of 0 or less means match_parent resp. heightDp. */
    public static View placeholder(Context context, int color, int width, int height, int heightDp) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setLayoutParams(new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : dp(context, heightDp)));
        return view;
    }

    /** A solid frame with a small close box in its top-right corner. */
    public static FrameLayout adFrame(Context context, int color, int width, int height, int heightDp,
                                      View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : dp(context, heightDp)));
        frame.setBackgroundColor(color);
        frame.setOnClickListener(onClick);
        if (onClose != null) {
            frame.addView(closeBox(context, onClose));
        }
        return frame;
    }

    private static View closeBox(Context context, View.OnClickListener onClose) {
        View close = new View(context);
        close.setBackgroundColor(Color.DKGRAY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(context, 24), dp(context, 24));
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        close.setLayoutParams(lp);
        close.setOnClickListener(onClose);
        return close;
    }

    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** What a shown ad tells its SDK's listener. */
    public interface Events {
        default void shown() {
        }

        default void tick(long millisLeft) {
        }

        default void clicked() {
        }

        /** The video has played to its end. */
        default void completed() {
        }

        /** The ad is gone: by its close box or skip view (skipped) or when its time ran out. */
        default void closed(boolean skipped) {
        }
    }

    /**
     * Shows a splash ad in the container: a solid view under the skip view (if any), a tick per second and the end after
     * SPLASH_MS; the skip view or the close box ends it early. Returns the ad view.
     */
    public static View showSplash(ViewGroup container, View skipView, int color, final Events events) {
        Context context = container.getContext();
        final boolean[] over = {false};
        final View.OnClickListener end = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!over[0]) {
                    over[0] = true;
                    events.closed(true);
                }
            }
        };
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.clicked();
            }
        };
        FrameLayout ad = adFrame(context, color, 0, 0, 0, click, skipView == null ? end : null);
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (skipView != null) {
            skipView.setOnClickListener(end);
        }
        container.addView(ad, 0);
        events.shown();
        for (long left = SPLASH_MS; left > 0; left -= 1000) {
            final long millisLeft = left;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!over[0]) {
                        events.tick(millisLeft);
                    }
                }
            }, SPLASH_MS - left);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!over[0]) {
                    over[0] = true;
                    events.closed(false);
                }
            }
        }, SPLASH_MS);
        return ad;
    }

    /**
     * Shows a full-screen ad over the activity of the context. A video ad completes after VIDEO_MS and only then shows
     * its close box; an interstitial shows it at once. Returns the overlay, or null when the context has no activity.
     */
    public static View showFullScreen(Context context, int color, final boolean video, final Events events) {
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        final View ad = adFrame(activity, color, 0, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.clicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
                events.closed(false);
            }
        });
        int margin = video ? 0 : dp(activity, 32);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                video ? ViewGroup.LayoutParams.MATCH_PARENT : dp(activity, 300), Gravity.CENTER);
        lp.setMargins(margin, margin, margin, margin);
        overlay.addView(ad, lp);
        final View closeBox = ((ViewGroup) ad).getChildAt(0);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        events.shown();
        if (video) {
            closeBox.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlay.getParent() != null) {
                        events.completed();
                        closeBox.setVisibility(View.VISIBLE);
                    }
                }
            }, VIDEO_MS);
        }
        return overlay;
    }

    /** Removes a view shown by showFullScreen or showSplash, without a callback. */
    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
