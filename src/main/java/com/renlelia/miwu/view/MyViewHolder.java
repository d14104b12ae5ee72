/*
 * Extends the adapter library's view holder with a Glide image loader and a link span. setImageUrl
 * loads a URL into the view with the given id, shows place_holder while loading and on failure,
 * and returns the holder so calls can be chained.
 */
package com.renlelia.miwu.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.demo.hjj.library.base.BaseApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.utils.LinkUtils;

import retrofit2.http.Url;

public class MyViewHolder extends BaseViewHolder {
    RequestOptions options=new RequestOptions();
    public MyViewHolder(View view) {
        super(view);
    }
    public BaseViewHolder setImageUrl(@IdRes int viewId, @Url String url){
        ImageView imageView=getView(viewId);
        options=options.placeholder(R.drawable.place_holder).error(R.drawable.place_holder).fitCenter();
        // The application context binds the request to the application's lifecycle rather than the
        // hosting screen's.
        Glide.with(BaseApplication.getContext()).load(url)
                .apply(options).into(imageView);
            return   this;
    }


    /**
     * Span whose click passes its url and context to LinkUtils.open.
     */
    public class CustomUrlSpan extends ClickableSpan {
        private Context context;
        private String url;

        @Override
        public void onClick(View view) {
          LinkUtils.open(context,url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
             ds.setColor(0xFF507DAF); //设置文字颜色
            ds.setUnderlineText(false);         //将下划线设置成false
        }
    }
}
