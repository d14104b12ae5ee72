package com.renlelia.miwu.common.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描述：由 Builder 构建的通用弹窗，构造时即设置布局
 */
public class CommonDialog extends Dialog {
    private final View contentView;

    public CommonDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        contentView = View.inflate(builder.context, builder.layoutId, null);
        setContentView(contentView);
        applyWindow(this, builder.gravity, builder.animation, builder.width, builder.height, builder.padding);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /**
     * 窗口位置、动画、大小（-1 铺满，其它负数为自适应）
     */
    static void applyWindow(Dialog dialog, int gravity, int animation, int width, int height, int[] padding) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        lp.width = width >= 0 || width == -1 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = height >= 0 || height == -1 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        if (animation != 0) {
            lp.windowAnimations = animation;
        }
        window.setAttributes(lp);
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public static class Builder {
        Context context;
        int layoutId;
        int gravity = Gravity.CENTER;
        int animation;
        int width = -2;
        int height = -2;
        int[] padding = new int[4];
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            padding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAnimation(int styleRes) {
            this.animation = styleRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }
}
