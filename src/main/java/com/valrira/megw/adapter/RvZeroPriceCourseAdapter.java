package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.ZeroPriceCourseBean;

import java.util.List;

/**
 * The zero-price courses: each title with "免费领取" (to claim) or "去学习" (owned); a tap is
 * reported with its position.
 */
public class RvZeroPriceCourseAdapter extends BaseListAdapter<ZeroPriceCourseBean.DataEntity, RvZeroPriceCourseAdapter.ViewHolder> {
    private final Context context;

    public RvZeroPriceCourseAdapter(Context context, List<ZeroPriceCourseBean.DataEntity> data) {
        super(R.layout.item_zero_price_course, data);
        this.context = context;
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ZeroPriceCourseBean.DataEntity course = data.get(position);
        boolean owned = course.getHave_buy() == 1;
        holder.tvTitle.setText(course.getTitle());
        holder.tvState.setText(owned ? "去学习" : "免费领取");
        holder.tvState.setBackgroundColor(ContextCompat.getColor(context, owned ? R.color.home_owned : R.color.home_claim));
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

    public interface OnZeroPriceItemClickListener extends OnPositionClickListener {
    }
}
