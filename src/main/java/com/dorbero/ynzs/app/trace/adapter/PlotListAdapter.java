/*
 * Adapter that shows each plot map as one row of the given layout, with the name as is and the
 * acreage and crop after their labels.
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
 * The plots of an area: each row shows a plot's name, acreage and crop.
 */
public class PlotListAdapter extends BaseAdapter {
    /**
     * Held by reference, so the caller's list changes show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private int resources;

    public PlotListAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row view is reused and all three texts are rewritten for the new
            // position.
            convertView = layoutInflater.inflate(resources, null);
        }
        // A missing name shows as "null", and a missing acreage or crop as "null" after its label,
        // for example "作物:null".
        Map<String, Object> plot = data.get(position);
        ((TextView) convertView.findViewById(R.id.plot_name)).setText(String.valueOf(plot.get("name")));
        ((TextView) convertView.findViewById(R.id.plot_acreage)).setText("面积:" + plot.get("acreage"));
        ((TextView) convertView.findViewById(R.id.plot_crop)).setText("作物:" + plot.get("crop"));
        return convertView;
    }
}
