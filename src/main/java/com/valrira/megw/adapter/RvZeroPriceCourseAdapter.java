/*
 * Binds each zero-price course. It derives a single owned flag from have_buy, and that flag picks
 * both the state text and its background colour.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.ZeroPriceCourseBean;

import java.util.List;

/**
 * The zero-price courses: each title with "免费领取" (to claim) or "去学习" (owned); a tap is
 * reported with its position.
 */
public class RvZeroPriceCourseAdapter extends BaseListAdapter<ZeroPriceCourseBean.DataEntity> {

    public RvZeroPriceCourseAdapter(Context context, List<ZeroPriceCourseBean.DataEntity> data) {
        super(context, R.layout.item_zero_price_course, data);
    }

    @Override
    protected void bind(View item, ZeroPriceCourseBean.DataEntity course) {
        // Only a value of 1 counts as owned. Any other value shows the claim text and colour.
        boolean owned = course.getHave_buy() == 1;
        ((TextView) item.findViewById(R.id.tv_zero_title)).setText(course.getTitle());
        TextView state = (TextView) item.findViewById(R.id.tv_zero_state);
        state.setText(owned ? "去学习" : "免费领取");
        state.setBackgroundColor(ContextCompat.getColor(context, owned ? R.color.home_owned : R.color.home_claim));
    }

    /**
     * An alias of OnPositionClickListener with no methods of its own, accepted by
     * setOnItemClickListener.
     */
    public interface OnZeroPriceItemClickListener extends OnPositionClickListener {
    }
}
