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
 * 企业仓库: each row shows a warehouse's name, principal, phone, address and brief.
 */
public class WareHouseListAdapter extends BaseAdapter {
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private int resources;

    public WareHouseListAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
            convertView = layoutInflater.inflate(resources, null);
        }
        Map<String, Object> house = data.get(position);
        ((TextView) convertView.findViewById(R.id.house_name)).setText(String.valueOf(house.get("name")));
        ((TextView) convertView.findViewById(R.id.house_principal)).setText("负责人:" + house.get("principal") + "  " + house.get("phone"));
        ((TextView) convertView.findViewById(R.id.house_address)).setText("地址:" + house.get("address"));
        ((TextView) convertView.findViewById(R.id.house_brief)).setText(String.valueOf(house.get("brief")));
        return convertView;
    }
}
