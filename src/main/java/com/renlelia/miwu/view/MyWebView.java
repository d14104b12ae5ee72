/*
 * A DWebView that reports on each scroll whether it is at the bottom, the top or in between. It
 * reports through the ScrollListener given to setOnScrollChangeListener, which must be set before
 * the first scroll because it is called without a null check.
 */
package com.renlelia.miwu.view;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

public class MyWebView extends DWebView {
  private   ScrollListener scrollListener;
    private boolean atTop=true;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bottom is tested first: content height times the zoom scale must be within 1 px of the view
     * height plus scrollY. Example: 2000 × 1.5 = 3000 against 1000 + 2000 counts as bottom.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //这里的l,t,oldl,oldt分别代表 x轴方向滑动的距离，y轴方向滑动的距离，x轴之前滑动的距离，y轴之前滑动的距离
        if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {
            //已经处于底端

           scrollListener.onReachBottom(l,t,oldl,oldt);
            atTop=false;
        } else if (getScrollY() == 0) {
            //处于顶端
            scrollListener.onReachTop(l,t,oldl,oldt);
            atTop=true;

        } else {
            //处于中间位置
            scrollListener.onScrolling(l,t,oldl,oldt);
            atTop=false;
        }
    }

    public void setOnScrollChangeListener(ScrollListener onScrollChangeListener){
          scrollListener=onScrollChangeListener;
    }

    public interface ScrollListener{
        void onReachBottom(int l,int t,int oldl,int oldt);

        void onReachTop(int l,int t,int oldl,int oldt);

        void onScrolling(int l,int t,int oldl,int oldt);
    }
}
