/*
 * A FrameLayout holding a NativeAdItemCallback, whose nested click listener forwards clicks to
 * NativeItemEvents.onAdClick with the item view's current callback.
 */
package com.elrevia.mobads.plugin.sdkimpl.baidu;

import android.view.View;
import android.widget.FrameLayout;

import com.elrevia.mobads.plugin.events.NativeItemEvents;
import com.elrevia.mobads.stub.callback.NativeAdItemCallback;

public class CustomBaiduNativeItemView extends FrameLayout {
	NativeAdItemCallback callback;

	protected CustomBaiduNativeItemView() {
		super(null);
	}

	public void setCallback(NativeAdItemCallback callback) {
		this.callback = callback;
	}

	static class ItemClickListener implements View.OnClickListener {
		CustomBaiduNativeItemView itemView;

		@Override
		public void onClick(View view) {
			// The callback is read when the click happens, so a later setCallback still takes
			// effect.
			NativeItemEvents.onAdClick(itemView.callback);
		}
	}

}
