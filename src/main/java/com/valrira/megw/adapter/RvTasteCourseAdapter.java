/*
 * Binds each free-course entry of the home data into the taste-course item layout. Storage and
 * click reporting are left to BaseListAdapter, so a listener set on this adapter receives the
 * tapped position.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.HomeDataBean;

import java.util.List;

/**
 * The taste courses of the home screen: image and title of each.
 */
public class RvTasteCourseAdapter extends BaseListAdapter<HomeDataBean.FreesEntity> {

    public RvTasteCourseAdapter(Context context, List<HomeDataBean.FreesEntity> data) {
        super(context, R.layout.item_taste_course, data);
    }

    @Override
    protected void bind(View item, HomeDataBean.FreesEntity course) {
        ((TextView) item.findViewById(R.id.tv_taste_title)).setText(course.getTitle());
        imageLoader.loadImage(course.getImg(), (ImageView) item.findViewById(R.id.iv_taste_img), 0, 0);
    }
}
