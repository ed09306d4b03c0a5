package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class ExcellentCourseAdapter extends RecyclerView.Adapter<ExcellentCourseAdapter.ViewHolder> {
    private final ImageLoader imageLoader;
    private List<MyExcellentCourseBean> data;
    private OnItemClickListener onItemClickListener;

    public ExcellentCourseAdapter(Context context, List<MyExcellentCourseBean> data) {
        this.imageLoader = new ImageLoader(context);
        this.data = data;
    }

    public void setData(List<MyExcellentCourseBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excellent_course, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyExcellentCourseBean course = data.get(position);
        holder.tvTitle.setText(course.getTitle());
        holder.tvInfo.setText(course.getVideo() + "个视频 · " + course.getTest() + "道题 · " + course.getBuyCount() + "人购买");
        holder.tvPrice.setText("¥" + course.getPrice());
        imageLoader.loadImage(course.getImgUrl(), holder.ivImg, 0, 0);
    }

    @Override
    public int getItemCount() {
        return data.size();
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

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
