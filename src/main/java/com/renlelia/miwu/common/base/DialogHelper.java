package com.renlelia.miwu.common.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

/**
 * 描述：带数据的弹窗，由 Builder 构建，构造时即设置布局
 */
public class DialogHelper<T> extends Dialog {
    protected T data;

    public DialogHelper(Builder<T> builder, int theme) {
        super(builder.context, theme);
        data = builder.data;
        setContentView(builder.layoutId);
        CommonDialog.applyWindow(this, builder.gravity, builder.animation, builder.width, builder.height, builder.padding);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    public static class Builder<T> {
        Context context;
        int layoutId;
        int gravity = Gravity.CENTER;
        int animation;
        int width = -2;
        int height = -2;
        int[] padding = new int[4];
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        T data;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<T> setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder<T> setPadding(int left, int top, int right, int bottom) {
            padding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder<T> setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder<T> setAnimation(int styleRes) {
            this.animation = styleRes;
            return this;
        }

        public Builder<T> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder<T> setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder<T> setData(T data) {
            this.data = data;
            return this;
        }

        public Builder<T> setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }
}
