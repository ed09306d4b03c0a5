package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.HomeDataBean;
import com.valrira.megw.utils.ImageLoader;

import java.util.List;

/**
 * The taste courses of the home screen: image and title of each.
 */
public class RvTasteCourseAdapter extends RecyclerView.Adapter<RvTasteCourseAdapter.ViewHolder> {
    private final ImageLoader imageLoader;
    private List<HomeDataBean.FreesEntity> data;

    public RvTasteCourseAdapter(Context context, List<HomeDataBean.FreesEntity> data) {
        this.imageLoader = new ImageLoader(context);
        this.data = data;
    }

    public void setData(List<HomeDataBean.FreesEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taste_course, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeDataBean.FreesEntity course = data.get(position);
        holder.tvTitle.setText(course.getTitle());
        imageLoader.loadImage(course.getImg(), holder.ivImg, 0, 0);
    }

    @Override
    public int getItemCount() {
        return data.size();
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
