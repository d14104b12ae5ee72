/*
 * A Dialog configured entirely from a Builder. The constructor inflates the layout and sets the
 * cancel behaviour. When a window exists, it then applies decor padding, gravity, size and an
 * optional animation. Subclasses read the builder's data through the protected field and reach
 * child views with findView. The Builder has no build method: it is passed to this constructor or
 * a subclass's, as LoginUtils does with UpdateDialog.
 */
package com.renlelia.miwu.common.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描述：由 Builder 构建的弹窗，构造时即设置布局；data 为 Builder 带入的数据
 */
public class CommonDialog<T> extends Dialog {
    /**
     * Copied once from the builder, so a later setData on the builder does not reach an existing
     * dialog.
     */
    protected T data;
    private final View contentView;

    public CommonDialog(Builder<T> builder, int themeResId) {
        super(builder.context, themeResId);
        data = builder.data;
        // Inflated without a parent, so the root's layout params are not applied. The size comes
        // only from the window settings below.
        contentView = View.inflate(builder.context, builder.layoutId, null);
        setContentView(contentView);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = getWindow();
        // Without a window, the padding, gravity, size and animation from the builder are all
        // ignored.
        if (window == null) {
            return;
        }
        int[] padding = builder.padding;
        // Order is left, top, right, bottom, as in setPadding. The default of four zeros replaces
        // whatever padding the theme gives the decor view.
        window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = builder.gravity;
        // -1 铺满，其它负数为自适应
        lp.width = builder.width >= -1 ? builder.width : WindowManager.LayoutParams.WRAP_CONTENT;
        // Same rule as width: -1 and any size of zero or more pass through unchanged. Anything
        // below -1, such as the default -2, becomes WRAP_CONTENT.
        lp.height = builder.height >= -1 ? builder.height : WindowManager.LayoutParams.WRAP_CONTENT;
        // 0 means setAnimation was never called, so the theme's window animation is kept.
        if (builder.animation != 0) {
            lp.windowAnimations = builder.animation;
        }
        window.setAttributes(lp);
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public static class Builder<T> {
        Context context;
        /**
         * Has no default and must be set before the dialog is constructed, because the constructor
         * inflates it immediately.
         */
        int layoutId;
        int gravity = Gravity.CENTER;
        int animation;
        /**
         * Defaults to -2, which the constructor turns into WRAP_CONTENT.
         */
        int width = -2;
        int height = -2;
        /**
         * Padding in pixels, in the order left, top, right, bottom.
         */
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
