/*
 * Shows picking records in a list, building each row from a caller-supplied layout that must
 * contain the pluck_* views. getView inflates a row only when no recycled one is offered, and
 * keeps that row's views in a ViewHolder tag. On every call it rewrites all five text fields from
 * the map at the given position.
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
 * 采摘记录
 */

public class PlucksListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Each map needs non-null values under time, principal, amount, origin and flowDirection.
     */
    private List<Map<String, Object>> data;

    private LayoutInflater layoutInflater;
    private int resources;

    public PlucksListAdapter(Context context, List<Map<String, Object>> data, int resources) {
        this.context = context;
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
        // Ids follow positions, so they change when items move.
        return position;
    }

    class ViewHolder {
        TextView time, principal, amount, flowDirection, origin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView is the only case that inflates. Otherwise the cached holder is taken
        // from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resources, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.pluck_time);
            holder.principal = (TextView) convertView.findViewById(R.id.pluck_principal);
            holder.amount = (TextView) convertView.findViewById(R.id.pluck_amount);
            holder.origin = (TextView) convertView.findViewById(R.id.pluck_origin);
            holder.flowDirection = (TextView) convertView.findViewById(R.id.pluck_flowDirection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(data.get(position).get("time").toString());
        holder.principal.setText(data.get(position).get("principal").toString());
        // Amount gets a label and a Kg suffix, so 35 shows as the label followed by 35 Kg. Origin
        // and flow direction get their own labels, while time and principal are shown as stored.
        holder.amount.setText("采摘数量:" + data.get(position).get("amount").toString() + " Kg");
        holder.origin.setText("来源:" + data.get(position).get("origin").toString());
        holder.flowDirection.setText("采摘流向:" + data.get(position).get("flowDirection").toString());
        return convertView;
    }
}
