package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Adapts a plain View to the header contract; only spinner style and background color are acted
 * on, other callbacks do nothing.
 */
public class RefreshHeaderWrapper implements e {
   private View view;
   private SpinnerStyle spinnerStyle = null;

   public RefreshHeaderWrapper(View view) {
      this.view = view;
   }

   @Override
   @NonNull
   public View getView() {
      return this.view;
   }

   @Override
   public boolean isSupportHorizontalDrag() {
      return false;
   }

   @Override
   @NonNull
   public SpinnerStyle getSpinnerStyle() {
      // Cached after the first call, so later layout-param changes never alter the style.
      if (this.spinnerStyle != null) {
         return this.spinnerStyle;
      } else {
         ViewGroup.LayoutParams params = this.view.getLayoutParams();
         if (params instanceof SmartRefreshLayout.LayoutParams) {
            // An explicit style in SmartRefreshLayout params wins; a null there falls through to
            // the height rule below.
            this.spinnerStyle = ((SmartRefreshLayout.LayoutParams)params).spinnerStyle;
            if (this.spinnerStyle != null) {
               return this.spinnerStyle;
            }
         }

         // -1 is MATCH_PARENT, which scales; any other height, or no params at all, translates.
         if (params != null && params.height == -1) {
            this.spinnerStyle = SpinnerStyle.Scale;
         } else {
            this.spinnerStyle = SpinnerStyle.Translate;
         }

         return this.spinnerStyle;
      }
   }

   @Override
   public void onInitialized(g kernel, int height, int extendHeight) {
      ViewGroup.LayoutParams params = this.view.getLayoutParams();
      // Only SmartRefreshLayout params carry a background color; other params leave the kernel
      // untouched.
      if (params instanceof SmartRefreshLayout.LayoutParams) {
         kernel.a(((SmartRefreshLayout.LayoutParams)params).backgroundColor);
      }

   }

   @Override
   public void onStartAnimator(h layout, int height, int extendHeight) {
   }

   @Override
   public int onFinish(h layout, boolean success) {
      return 0;
   }

   @Override
   public void onPullingDown(float percent, int offset, int height, int extendHeight) {
   }

   @Override
   public void onReleasing(float percent, int offset, int height, int extendHeight) {
   }

   @Override
   public void onRefreshReleased(h layout, int height, int extendHeight) {
   }

   @Override
   public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
   }

   @Override
   public void onStateChanged(h layout, RefreshState oldState, RefreshState newState) {
   }

   @Override
   @Deprecated
   public void setPrimaryColors(@ColorInt int... colors) {
   }
}
