/*
 * A plain ListView adapter that shows the title field of each CJKTVideo in the platform's one-line
 * row. The item id is the position, so a caller maps a choice back to its entry through the
 * position.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrira.megw.bean.CJKTVideo;

import java.util.List;

/**
 * The bitrate choice list of the download dialog: one row per bitrate name; row 0 is bitrate 1.
 */
public class BitRateAdapter extends BaseAdapter {
    private final Context context;
    private final List<CJKTVideo> list;

    public BitRateAdapter(Context context, List<CJKTVideo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CJKTVideo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no view to recycle. Otherwise the old row is
            // reused and only its text is reset.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).title);
        return convertView;
    }
}
