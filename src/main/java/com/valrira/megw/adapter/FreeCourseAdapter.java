package com.valrira.megw.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrira.megw.R;

import java.util.List;

/**
 * The free courses of the banner-type home screen, one image each; a tap is reported with its
 * position.
 */
public class FreeCourseAdapter extends BaseListAdapter<String> {

    public FreeCourseAdapter(Context context, List<String> imgUrls) {
        super(context, R.layout.item_free_course, imgUrls);
    }

    @Override
    protected void bind(View item, String imgUrl) {
        imageLoader.loadImage(imgUrl, (ImageView) item, 0, 0);
    }

    public interface OnItemClickListener extends OnPositionClickListener {
    }
}
