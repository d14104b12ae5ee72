/*
 * Defines what a part plugged into a RefreshLayout must provide: its view, never null, and its
 * SpinnerStyle. It receives onInitialized with a RefreshKernel and heights, a notice when the
 * refresh animation starts, horizontal drag progress, and onFinish with a success flag. Through
 * OnStateChangedListener it also receives the layout's state changes.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
   SpinnerStyle getSpinnerStyle();

   /**
    * Must not return null; callers may use the view without checking.
    */
   @NonNull
   View getView();

   boolean isSupportHorizontalDrag();

   int onFinish(RefreshLayout layout, boolean success);

   void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

   void onInitialized(RefreshKernel kernel, int height, int extendHeight);

   void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

   /**
    * Varargs, so implementations must accept any count, including none.
    */
   void setPrimaryColors(@ColorInt int... colors);
}
