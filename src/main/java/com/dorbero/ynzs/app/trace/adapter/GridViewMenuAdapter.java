/*
 * Adapter that draws each map in a list as a grid cell: the "name" value as text, and the "icon"
 * value loaded into the image through Universal Image Loader.
 */
package com.dorbero.ynzs.app.trace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * A grid of menu items, each its "icon" (an image address) over its "name".
 */
public class GridViewMenuAdapter extends BaseAdapter {
    /**
     * Held by reference, so rows the caller adds show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;

    public GridViewMenuAdapter(Context context, List<Map<String, Object>> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new cell is inflated; a recycled one keeps its views and gets new text and a
            // new image request.
            convertView = layoutInflater.inflate(R.layout.ad_gridview_item, null);
        }
        // String.valueOf turns a missing name or icon into the text "null" rather than throwing.
        Map<String, Object> item = data.get(position);
        ((TextView) convertView.findViewById(R.id.gridview_text)).setText(String.valueOf(item.get("name")));
        // The shared ImageLoader instance must be initialised before a cell is drawn; it loads the
        // image asynchronously into the cell's ImageView.
        ImageLoader.getInstance().displayImage(String.valueOf(item.get("icon")), (ImageView) convertView.findViewById(R.id.gridview_img));
        return convertView;
    }
}
