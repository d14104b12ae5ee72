/*
 * Template lifecycle: attach a listener, render at a maximum width, then release.
 */
package com.elrevia.mobads.plugin.event;

/**
 * 信息流模板：render 把模板加进容器并填充数据，showNotice 为 true 时上报曝光。
 */
public interface NativeAdTemplate {

    void setAdListener(AdListener listener);

    void render(int maxWidth, boolean showNotice);

    void release();
}
