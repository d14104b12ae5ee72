/*
 * Shows a page of InvitationLoopBean items one after another in this single-line text view, one
 * every three seconds, using a Handler on the main looper. When a page has run out and it is not
 * marked complete, rotation stops and the listener receives the next page number. Feeding that
 * page through setInvitationLoopData starts rotation again, while
 * setInvitationLoopIsComplete(true) makes the current page repeat.
 */
package com.renlelia.miwu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renlelia.miwu.model.InvitationLoopBean;

import java.util.List;

/**
 * 描述：邀请播报，逐条轮播一页数据，播完回调下一页的页码；没有下一页时循环播放已有的一页
 */
public class MarqueeView extends AppCompatTextView {
    private static final long INTERVAL = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<InvitationLoopBean> items;
    private int index;
    private int page;
    private boolean complete;
    private OnPageEndListener listener;

    public interface OnPageEndListener {
        void onPageEnd(int nextStart);
    }

    /**
     * One rotation step that reschedules itself only after it shows an item, so each early return
     * ends the chain until a setter runs it again.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (items == null || items.isEmpty()) {
                return;
            }
            // Example: three items show at 0 s, 3 s and 6 s. At 9 s the index is 3, so it resets
            // to 0 and, if incomplete with a listener, reports onPageEnd(page + 1) and stops.
            if (index >= items.size()) {
                index = 0;
                if (!complete && listener != null) {
                    listener.onPageEnd(page + 1);
                    return;
                }
            }
            setText(items.get(index++).getContent());
            handler.postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /**
     * It calls setText directly, so it must be called on the main thread. Removing the pending
     * step first keeps only one chain running.
     */
    public void setInvitationLoopData(int start, List<InvitationLoopBean> list, OnPageEndListener listener) {
        handler.removeCallbacks(next);
        this.page = start;
        this.items = list;
        this.listener = listener;
        this.index = 0;
        next.run();
    }

    /**
     * true runs a step immediately: after a reported page end this restarts at item 0 and repeats
     * the page, and mid-page it skips the rest of the wait. false only stores the flag.
     */
    public void setInvitationLoopIsComplete(boolean complete) {
        this.complete = complete;
        if (complete) {
            handler.removeCallbacks(next);
            next.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}
