/*
 * Binds the drawer's menu entries to rows of the drawer_item layout, showing each entry's title
 * resource and icon.
 */
package com.drarenor.transitworld.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenor.transitworld.singapore.R;

import java.util.ArrayList;

class DrawerMenuAdapter extends BaseAdapter {

    Context context;
    ArrayList<DrawerMenuItem> items = new ArrayList<>();

    public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must go by position or getItem to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout root's own layout parameters are dropped;
            // recycled views are rebound as they are.
            convertView = inflater.inflate(R.layout.drawer_item, null);
        }

        // assign data object from the list to itemview
        TextView title = convertView.findViewById(R.id.title);
        ImageView icon = convertView.findViewById(R.id.icon);

        // mTitle is a string resource id, so setText resolves it through the context's resources.
        title.setText(items.get(position).mTitle);
        icon.setImageResource(items.get(position).mIcon);

        return convertView;
    }
}
