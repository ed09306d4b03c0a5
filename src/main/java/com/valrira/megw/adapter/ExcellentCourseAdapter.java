package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.MyExcellentCourseBean;
import com.valrira.megw.utils.ImageLoader;

import java.util.List;

/**
 * The excellent courses: image, title, counts and price of each; a tap is reported with its
 * position.
 */
public class ExcellentCourseAdapter extends BaseListAdapter<MyExcellentCourseBean, ExcellentCourseAdapter.ViewHolder> {
    private final ImageLoader imageLoader;

    public ExcellentCourseAdapter(Context context, List<MyExcellentCourseBean> data) {
        super(R.layout.item_excellent_course, data);
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyExcellentCourseBean course = data.get(position);
        holder.tvTitle.setText(course.getTitle());
        holder.tvInfo.setText(course.getVideo() + "个视频 · " + course.getTest() + "道题 · " + course.getBuyCount() + "人购买");
        holder.tvPrice.setText("¥" + course.getPrice());
        imageLoader.loadImage(course.getImgUrl(), holder.ivImg, 0, 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final TextView tvTitle;
        final TextView tvInfo;
        final TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_course_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_course_title);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_course_info);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_course_price);
        }
    }

    public interface OnItemClickListener extends OnPositionClickListener {
    }
}
