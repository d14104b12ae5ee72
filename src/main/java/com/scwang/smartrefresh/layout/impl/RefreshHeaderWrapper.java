/*
 * Adapts any View into a RefreshHeader that SmartRefreshLayout can host. Its behaviour lies in the
 * view's layout params: getSpinnerStyle picks a spinner style from them once and caches it, and
 * onInitialized asks the kernel to draw the background colour they carry. Every drag, animation
 * and state callback does nothing, horizontal drag is reported as unsupported, and onFinish
 * returns 0.
 */
package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshHeaderWrapper implements RefreshHeader {
   private View view;
   /**
    * Null means not yet resolved; once set it is kept, so later changes to the view's layout
    * params are not seen.
    */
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
      if (this.spinnerStyle != null) {
         return this.spinnerStyle;
      } else {
         // Example: a view whose SmartRefreshLayout params set a style keeps that style; with no
         // style set, height MATCH_PARENT gives Scale and a height of 200 gives Translate.
         ViewGroup.LayoutParams params = this.view.getLayoutParams();
         if (params instanceof SmartRefreshLayout.LayoutParams) {
            // If the params carry no style this stays null for now and is filled in by the height
            // check below.
            this.spinnerStyle = ((SmartRefreshLayout.LayoutParams)params).spinnerStyle;
            if (this.spinnerStyle != null) {
               return this.spinnerStyle;
            }
         }

         // MATCH_PARENT scales; any other height, or no params at all, translates.
         if (params != null && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            this.spinnerStyle = SpinnerStyle.Scale;
         } else {
            this.spinnerStyle = SpinnerStyle.Translate;
         }

         return this.spinnerStyle;
      }
   }

   @Override
   public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
      ViewGroup.LayoutParams params = this.view.getLayoutParams();
      if (params instanceof SmartRefreshLayout.LayoutParams) {
         // Only SmartRefreshLayout params hold a backgroundColor; with any other params type no
         // background is requested, and height and extendHeight are unused.
         kernel.requestDrawBackgoundForHeader(((SmartRefreshLayout.LayoutParams)params).backgroundColor);
      }

   }

   @Override
   public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
   }

   @Override
   public int onFinish(RefreshLayout layout, boolean success) {
      // Returns 0 whatever the outcome of the refresh.
      return 0;
   }

   @Override
   public void onPullingDown(float percent, int offset, int height, int extendHeight) {
   }

   @Override
   public void onReleasing(float percent, int offset, int height, int extendHeight) {
   }

   @Override
   public void onRefreshReleased(RefreshLayout layout, int height, int extendHeight) {
   }

   @Override
   public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
   }

   @Override
   public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
   }

   @Override
   @Deprecated
   public void setPrimaryColors(@ColorInt int... colors) {
   }
}
