package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valrira.megw.R;
import com.valrira.megw.utils.ImageLoader;

import java.util.List;

/**
 * The free courses of the banner-type home screen, one image each; a tap is reported with its
 * position.
 */
public class FreeCourseAdapter extends BaseListAdapter<String, FreeCourseAdapter.ViewHolder> {
    private final ImageLoader imageLoader;

    public FreeCourseAdapter(Context context, List<String> imgUrls) {
        super(R.layout.item_free_course, imgUrls);
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        imageLoader.loadImage(data.get(position), (ImageView) holder.itemView, 0, 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener extends OnPositionClickListener {
    }
}
