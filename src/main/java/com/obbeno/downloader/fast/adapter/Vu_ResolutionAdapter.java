/*
 * Feeds the resolution picker list one plain text row per captured link; ListView calls getCount,
 * then getView for each visible position.
 */
package com.obbeno.downloader.fast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The resolution picker's rows: each shows its link's resolution, or the video name where it has
 * none. A null list gives no rows.
 */
public class Vu_ResolutionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Vu_ItemResolution> arrResolution;

    public Vu_ResolutionAdapter(Context context, ArrayList<Vu_ItemResolution> arrResolution) {
        this.context = context;
        this.arrResolution = arrResolution;
    }

    @Override
    public int getCount() {
        // Only the count checks for null: with zero rows the list never calls getItem or getView,
        // which would fail on a null list.
        return (arrResolution != null) ? arrResolution.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrResolution.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given;
        // android.R.layout.simple_list_item_1 is a single TextView, which the cast below depends
        // on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Vu_ItemResolution item = arrResolution.get(position);
        ((TextView) convertView).setText(item.getResolution() != null ? item.getResolution() : item.getNameVideo());
        return convertView;
    }
}
