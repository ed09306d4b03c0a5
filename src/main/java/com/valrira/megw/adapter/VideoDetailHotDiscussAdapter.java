package com.valrira.megw.adapter;

import android.content.Context;

import com.valrira.megw.bean.VideoCommentBeanNew;

import java.util.List;

/** The hot comments above the others: the same rows, each with the hot mark. */
public class VideoDetailHotDiscussAdapter extends VideoDetailNormalDiscussAdapter {

    public VideoDetailHotDiscussAdapter(Context context, List<VideoCommentBeanNew.DataBean> list) {
        super(context, list);
    }

    @Override
    protected boolean isHot() {
        return true;
    }
}
