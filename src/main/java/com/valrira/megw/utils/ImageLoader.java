package com.valrira.megw.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.valrira.megw.R;

/**
 * Loads images into views through Glide. A view shows the placeholder until its image arrives,
 * and keeps it when the image can't be had.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Loads url into view, at width x height px when both are above 0. */
    public void loadImage(String url, ImageView view, int width, int height) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .placeholder(R.drawable.img_holder_rect)
                .error(R.drawable.img_holder_rect)
                .dontAnimate();
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(view);
    }

    public void loadResource(int resId, ImageView view) {
        Glide.clear(view);
        view.setImageResource(resId);
    }
}
