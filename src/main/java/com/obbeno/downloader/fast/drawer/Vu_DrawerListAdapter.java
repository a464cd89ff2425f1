/*
 * Supplies the navigation drawer's list with one text row per entry, taking the title and icon
 * from the list the caller passes in.
 */
package com.obbeno.downloader.fast.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The drawer's rows: each shows its entry's icon beside its title.
 */
public class Vu_DrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Vu_DrawerItem> arrDrawerItem;

    public Vu_DrawerListAdapter(Context context, ArrayList<Vu_DrawerItem> arrDrawerItem) {
        this.context = context;
        this.arrDrawerItem = arrDrawerItem;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the number of rows.
        return arrDrawerItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arrDrawerItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // simple_list_item_1 inflates a lone TextView, so the row itself is the title view.
        TextView title = (TextView) convertView;
        title.setText(arrDrawerItem.get(position).getTitle());
        // The icon goes on the start edge and zeros clear the other sides; title and icon are both
        // set on every call so a recycled row never shows an old entry.
        title.setCompoundDrawablesWithIntrinsicBounds(arrDrawerItem.get(position).getIcon(), 0, 0, 0);
        return convertView;
    }
}
