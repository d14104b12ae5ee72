/*
 * Skip countdown label. start shows 5 and posts a tick every second on the main looper. Each tick
 * lowers remaining and calls onCountDownTick. It then shows the new number, or at 0 calls
 * onCountDownFinished and stops posting. cancel and detaching from the window both remove the
 * pending tick.
 */
package com.renlelia.miwu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 描述：启动页“跳过”倒计时，每秒回调一次，结束时回调 onCountDownFinished
 */
public class CountDownView extends AppCompatTextView {
    private static final int SECONDS = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int remaining;

    public interface CountDownListener {
        void onCountDownFinished();

        void onCountDownTick();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Trace: start shows 5. The ticks at 1 to 4 seconds show 4 to 1, and the fifth tick at
            // 5 seconds shows 0 and finishes, so onCountDownTick fires five times.
            remaining--;
            if (listener != null) {
                listener.onCountDownTick();
            }
            // A check of <= 0 rather than == 0 also ends the count if remaining is ever below
            // zero.
            if (remaining <= 0) {
                setText("跳过 0");
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            } else {
                setText("跳过 " + remaining);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The listener may be null, in which case ticks only update the text.
     */
    public void setCountDownTimerListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing the pending tick first keeps a repeated start from running two tick chains at
        // once.
        handler.removeCallbacks(tick);
        remaining = SECONDS;
        setText("跳过 " + remaining);
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }
}
