/*
 * Fills the item layout from each course bean, while list storage and click reporting come from
 * BaseListAdapter.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.MyExcellentCourseBean;

import java.util.List;

/**
 * The excellent courses: image, title, counts and price of each; a tap is reported with its
 * position.
 */
public class ExcellentCourseAdapter extends BaseListAdapter<MyExcellentCourseBean> {

    public ExcellentCourseAdapter(Context context, List<MyExcellentCourseBean> data) {
        super(context, R.layout.item_excellent_course, data);
    }

    /**
     * Every field is set on each bind, because a recycled row still holds the previous course's
     * text and image.
     */
    @Override
    protected void bind(View item, MyExcellentCourseBean course) {
        ((TextView) item.findViewById(R.id.tv_course_title)).setText(course.getTitle());
        ((TextView) item.findViewById(R.id.tv_course_info)).setText(
                course.getVideo() + "个视频 · " + course.getTest() + "道题 · " + course.getBuyCount() + "人购买");
        ((TextView) item.findViewById(R.id.tv_course_price)).setText("¥" + course.getPrice());
        imageLoader.loadImage(course.getImgUrl(), (ImageView) item.findViewById(R.id.iv_course_img), 0, 0);
    }

    /**
     * An alias of OnPositionClickListener with no methods of its own, so any listener of this type
     * can be passed to setOnItemClickListener.
     */
    public interface OnItemClickListener extends OnPositionClickListener {
    }
}
