package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.ZeroPriceCourseBean;

import java.util.List;

/**
 * The zero-price courses: each title with "免费领取" (to claim) or "去学习" (owned); a tap is
 * reported with its position.
 */
public class RvZeroPriceCourseAdapter extends RecyclerView.Adapter<RvZeroPriceCourseAdapter.ViewHolder> {
    private final Context context;
    private List<ZeroPriceCourseBean.DataEntity> data;
    private OnZeroPriceItemClickListener onItemClickListener;

    public RvZeroPriceCourseAdapter(Context context, List<ZeroPriceCourseBean.DataEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<ZeroPriceCourseBean.DataEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnZeroPriceItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zero_price_course, parent, false));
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
        ZeroPriceCourseBean.DataEntity course = data.get(position);
        boolean owned = course.getHave_buy() == 1;
        holder.tvTitle.setText(course.getTitle());
        holder.tvState.setText(owned ? "去学习" : "免费领取");
        holder.tvState.setBackgroundColor(ContextCompat.getColor(context, owned ? R.color.home_owned : R.color.home_claim));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvState;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_zero_title);
            tvState = (TextView) itemView.findViewById(R.id.tv_zero_state);
        }
    }

    public interface OnZeroPriceItemClickListener {
        void onItemClick(View v, int position);
    }
}
