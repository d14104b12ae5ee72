package com.elrevia.mobads.plugin.sdkimpl.baidu;

import android.widget.FrameLayout;

import com.elrevia.mobads.stub.callback.NativeAdItemCallback;

public class CustomBaiduNativeItemView extends FrameLayout {
	NativeAdItemCallback callback;

	protected CustomBaiduNativeItemView() {
		super(null);
	}

	/**
	 * The stored callback is what click listeners read when a click arrives.
	 */
	public void setCallback(NativeAdItemCallback callback) {
		this.callback = callback;
	}

}
