/*
 * Subclasses supply only an item layout and bind(). The adapter inflates that layout per holder,
 * attaches one click listener to each holder when it is created, and calls bind with the entry at
 * the bound position. The list is held by reference: setData swaps it and redraws everything, and
 * getItemCount reads its size.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrira.megw.utils.ImageLoader;

import java.util.List;

/**
 * A RecyclerView adapter over a list, one item layout per entry, bound by bind(); a tap on an item
 * is reported with its position to the listener set.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final ImageLoader imageLoader;
    private final int itemLayout;
    private List<T> data;
    private OnPositionClickListener onItemClickListener;

    protected BaseListAdapter(Context context, int itemLayout, List<T> data) {
        this.context = context;
        // One image loader per adapter, shared by every bind call of the subclass.
        this.imageLoader = new ImageLoader(context);
        this.itemLayout = itemLayout;
        this.data = data;
    }

    /** Shows the entry in the item view. */
    protected abstract void bind(View item, T entry);

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPositionClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough here because bind looks views up in itemView each
        // time.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false)) {
        };
        // Set once per holder rather than on every bind. The position is read at click time, so a
        // recycled holder reports the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION is returned while an item is being removed or a data change has not
                // yet been laid out, and taps in that state are dropped.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // data must not be null, since getItemCount also reads its size.
        bind(holder.itemView, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnPositionClickListener {
        void onItemClick(View view, int position);
    }
}
