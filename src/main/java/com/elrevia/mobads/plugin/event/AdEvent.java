/*
 * Immutable holder for a template event's numeric type, read by AdListener implementations.
 */
package com.elrevia.mobads.plugin.event;

/**
 * 模板事件：1 点击，2 曝光，5 失败，6 关闭。
 */
public class AdEvent {

    private final int type;

    public AdEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
