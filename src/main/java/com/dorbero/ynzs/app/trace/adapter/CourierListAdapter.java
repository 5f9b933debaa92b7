/*
 * Adapter that shows each map in a list as one row, writing its "name" and "label" values into two
 * text views of the given row layout.
 */
package com.dorbero.ynzs.app.trace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;

import java.util.List;
import java.util.Map;

/**
 * 快递公司: each row shows a courier's name and label.
 */
public class CourierListAdapter extends BaseAdapter {
    /**
     * Held by reference, so the caller's later changes show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private int resources;

    public CourierListAdapter(Context context, List<Map<String, Object>> data, int resources) {
        this.data = data;
        this.resources = resources;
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts are rewritten, while a new row is inflated
        // without a parent; each map needs non-null "name" and "label", or toString throws.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resources, null);
        }
        ((TextView) convertView.findViewById(R.id.courier_name)).setText(data.get(position).get("name").toString());
        ((TextView) convertView.findViewById(R.id.courier_label)).setText(data.get(position).get("label").toString());
        return convertView;
    }
}
