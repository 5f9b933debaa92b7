/*
 * Adapter that shows each material area map as one row of the given layout, writing the name as is
 * and the address, acreage and principal after their labels.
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
 * 原料产区: each row shows an area's name, address, acreage and principal.
 */
public class MaterialAreaListAdapter extends BaseAdapter {
    /**
     * Held by reference, so the caller's list changes show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private int resources;

    public MaterialAreaListAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
        // Only a missing row view is inflated; a recycled one has all four texts rewritten for the
        // new position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resources, null);
        }
        // String concatenation turns a missing address, acreage or principal into "null" after its
        // label, for example "面积:null", and String.valueOf does the same for the name.
        Map<String, Object> area = data.get(position);
        ((TextView) convertView.findViewById(R.id.area_item_name)).setText(String.valueOf(area.get("name")));
        ((TextView) convertView.findViewById(R.id.area_address)).setText("地址:" + area.get("address"));
        ((TextView) convertView.findViewById(R.id.area_acreage)).setText("面积:" + area.get("acreage"));
        ((TextView) convertView.findViewById(R.id.area_principal)).setText("负责人:" + area.get("principal"));
        return convertView;
    }
}
