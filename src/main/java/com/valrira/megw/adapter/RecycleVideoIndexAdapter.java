/*
 * Draws each IndexItem as a number whose text and background colours follow its selected flag.
 * Clicks go to a single listener, which receives the holder. Selection is never changed here: the
 * owner edits the items' flags and calls setList, or a notify method, to redraw.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrira.megw.R;

import java.util.List;

/**
 * The strip of video numbers above the comments. The selected number (the playing video) is
 * filled with the theme colour; a tap hands the holder to the listener.
 */
public class RecycleVideoIndexAdapter extends RecyclerView.Adapter<RecycleVideoIndexAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero.
     */
    private List<IndexItem> list;
    private OnIndexClickListener onIndexClickListener;

    public RecycleVideoIndexAdapter(Context context, List<IndexItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<IndexItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnIndexClickListener(OnIndexClickListener onIndexClickListener) {
        this.onIndexClickListener = onIndexClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_index, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IndexItem item = list.get(position);
        holder.tvIndex.setText(item.getIndex());
        // Both colours are reset on every bind because holders are recycled. A selected item gets
        // white text on the theme colour, and the others get the detail colours.
        holder.tvIndex.setTextColor(ContextCompat.getColor(context, item.isSelected() ? R.color.white : R.color.detail_text));
        holder.tvIndex.setBackgroundColor(ContextCompat.getColor(context, item.isSelected() ? R.color.theme_color : R.color.detail_light));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnIndexClickListener {
        /**
         * The listener receives the holder rather than a position, so it can read
         * getAdapterPosition itself or change the tapped view directly.
         */
        void onIndexClick(ViewHolder holder);
    }

    /**
     * IndexItem is an inner, non-static class, so creating one needs an adapter instance.
     */
    public class IndexItem {
        private String index;
        private boolean selected;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex;

        ViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the holder was created
                    // still receives taps, and taps made before any listener is set are ignored.
                    if (onIndexClickListener != null) {
                        onIndexClickListener.onIndexClick(ViewHolder.this);
                    }
                }
            });
        }
    }
}
