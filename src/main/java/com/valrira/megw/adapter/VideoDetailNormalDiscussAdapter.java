/*
 * Serves comment rows to a ListView. The hot subclass reuses all of it by overriding isHot. The
 * content line limit depends on isBought, which starts false and is changed by setBought. Rows
 * already on screen keep their old limit until they are bound again, for example after
 * notifyDataSetChanged.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.VideoCommentBeanNew;

import java.util.List;

/**
 * The comments of a video: name, time and text. Until the course is bought a comment shows
 * its first three lines only.
 */
public class VideoDetailNormalDiscussAdapter extends BaseAdapter {
    private static final int PREVIEW_LINES = 3;
    protected Context context;
    private List<VideoCommentBeanNew.DataBean> list;
    private boolean isBought;

    public VideoDetailNormalDiscussAdapter(Context context, List<VideoCommentBeanNew.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public VideoCommentBeanNew.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Whether rows carry the hot mark. */
    protected boolean isHot() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_discuss, parent, false);
        }
        VideoCommentBeanNew.DataBean comment = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getUsername());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(comment.getDateline());
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        tvContent.setText(comment.getContent());
        // MAX_VALUE lifts the cap. The limit is set on every bind because a recycled row may still
        // carry the three-line cap from an earlier bind.
        tvContent.setMaxLines(isBought ? Integer.MAX_VALUE : PREVIEW_LINES);
        // Set on every row, but visible only when the subclass returns true from isHot.
        convertView.findViewById(R.id.tv_hot).setVisibility(isHot() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
