package com.scwang.smartrefresh.layout.a;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface f extends com.scwang.smartrefresh.layout.b.e {
   SpinnerStyle getSpinnerStyle();

   /**
    * Must not return null; callers may use the view without checking.
    */
   @NonNull
   View getView();

   boolean isSupportHorizontalDrag();

   int onFinish(h layout, boolean success);

   void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

   void onInitialized(g kernel, int height, int extendHeight);

   void onStartAnimator(h layout, int height, int extendHeight);

   /**
    * Varargs, so implementations must accept any count, including none.
    */
   void setPrimaryColors(@ColorInt int... colors);
}
