/*
 * Binds MapThumbnail entries into the same row layout the map list uses. Each thumbnail image is
 * loaded by Picasso from the APK assets, resized to the preview dimensions and center-cropped.
 */
package com.drarenor.transitworld.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drarenor.transitworld.singapore.R;

import java.util.ArrayList;

import maps.MapThumbnail;

class MapThumbnailAdapter extends BaseAdapter {

    private ArrayList<MapThumbnail> items;
    private Context context;

    MapThumbnailAdapter(Context context, ArrayList<MapThumbnail> items) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapThumbnail mapThumbnail = items.get(position);
        final View v;
        // Recycled rows are reused, and only the image and the two texts are rebound.
        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.transit_activity_map_list_item, parent, false);
        } else {
            v = convertView;
        }

        // assign data object from the list to itemView
        ImageView icon = v.findViewById(R.id.map_thumbnail);
        TextView title = v.findViewById(R.id.title);
        TextView subTitle = v.findViewById(R.id.subTitle);

        title.setText(mapThumbnail.title);
        subTitle.setText(mapThumbnail.subtitle);

        // The tariff drawable shows while the load runs; a new request for the same ImageView
        // replaces any still-pending one, so recycled rows do not end up with another row's image.
        Picasso.with(context)
                .load("file:///android_asset/" + mapThumbnail.assetPath)
                .placeholder(R.drawable.tariff)
                .resizeDimen(R.dimen.preview_width, R.dimen.preview_height)
                .centerCrop().into(icon);

        return v;
    }
}
