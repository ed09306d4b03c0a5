package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.HomeDataBean;
import com.valrira.megw.utils.ImageLoader;

import java.util.List;

/**
 * The taste courses of the home screen: image and title of each.
 */
public class RvTasteCourseAdapter extends BaseListAdapter<HomeDataBean.FreesEntity, RvTasteCourseAdapter.ViewHolder> {
    private final ImageLoader imageLoader;

    public RvTasteCourseAdapter(Context context, List<HomeDataBean.FreesEntity> data) {
        super(R.layout.item_taste_course, data);
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeDataBean.FreesEntity course = data.get(position);
        holder.tvTitle.setText(course.getTitle());
        imageLoader.loadImage(course.getImg(), holder.ivImg, 0, 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_taste_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_taste_title);
        }
    }
}
