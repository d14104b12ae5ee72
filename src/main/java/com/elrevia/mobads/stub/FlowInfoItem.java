/*
 * One native feed ad: the host passes a container to render, can trigger clicked, and sets or
 * reads the UniversalCallback for its events.
 */
package com.elrevia.mobads.stub;

import android.view.ViewGroup;

import com.elrevia.mobads.stub.callback.UniversalCallback;

/**
 * 一条信息流广告：宿主给出容器，由 render 绘制。
 */
public interface FlowInfoItem {

    void render(ViewGroup container);

    void clicked();

    UniversalCallback getListener();

    void setListener(UniversalCallback callback);
}
