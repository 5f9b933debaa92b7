/*
 * Binds purchase records to list rows whose layout the caller picks through the resources id. That
 * layout must contain every purchase_* view looked up here, because each one found is written on
 * every bind. A row is inflated only when none is offered for recycling, and its views are cached
 * once in a ViewHolder tag. After that, all seven text fields are rewritten from the map at the
 * requested position.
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
 * 原材料采购
 */

public class MaterialPurchaseAdapter extends BaseAdapter {
    private Context context;

    /**
     * Each map needs non-null values under address, name, time, principal, amount, flowDirection
     * and price, since toString is called on each.
     */
    private List<Map<String, Object>> data;

    private LayoutInflater layoutInflater;
    /**
     * Layout resource id inflated for each new row.
     */
    private int resources;

    public MaterialPurchaseAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
        // Ids equal positions and shift whenever the list changes.
        return position;
    }

    class ViewHolder {
        TextView name, time, principal, amount, flowDirection, address, price;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a missing convertView leads to inflation. A recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resources, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.purchase_name);
            holder.time = (TextView) convertView.findViewById(R.id.purchase_time);
            holder.principal = (TextView) convertView.findViewById(R.id.purchase_principal);
            holder.amount = (TextView) convertView.findViewById(R.id.purchase_amount);
            holder.flowDirection = (TextView) convertView.findViewById(R.id.purchase_flowDirection);
            holder.address = (TextView) convertView.findViewById(R.id.purchase_address);
            holder.price = (TextView) convertView.findViewById(R.id.purchase_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Address, amount, flow direction and price get a label or unit added. For example, an
        // amount of 120 is shown as the amount label, then 120 Kg, and the price gets a yuan sign
        // in front.
        holder.address.setText("采购地址:" + data.get(position).get("address").toString());
        // Name, time and principal are shown as stored, without labels.
        holder.name.setText(data.get(position).get("name").toString());
        holder.time.setText(data.get(position).get("time").toString());
        holder.principal.setText(data.get(position).get("principal").toString());
        holder.amount.setText("采购量:" + data.get(position).get("amount").toString() + " Kg");
        holder.flowDirection.setText("流向:" + data.get(position).get("flowDirection").toString());
        holder.price.setText("￥" + data.get(position).get("price").toString());
        return convertView;
    }
}
