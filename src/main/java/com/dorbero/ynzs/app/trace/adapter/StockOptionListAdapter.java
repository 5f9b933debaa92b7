/*
 * Lists stock entries using a caller-supplied layout that holds the stock_* views, with the same
 * holder-based row recycling as the other list adapters here. Here, though, getView wraps the text
 * binding in a try block. A map with a missing value prints a stack trace and still returns a row,
 * instead of throwing out of the list.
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
 * 库存清单
 */

public class StockOptionListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Keys read are postTime, principal, quantity, product, manager and remark. quantity feeds the
     * view held as amount, and postTime feeds the one held as time.
     */
    private List<Map<String, Object>> data;

    private LayoutInflater layoutInflater;
    private int resources;

    public StockOptionListAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
        // Ids are positions and change when the list changes.
        return position;
    }

    class ViewHolder {
        TextView time, principal, amount, product, manager, remark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation happens only without a recycled row, and the holder then rides along as the
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resources, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.stock_postTime);
            holder.principal = (TextView) convertView.findViewById(R.id.stock_principal);
            holder.amount = (TextView) convertView.findViewById(R.id.stock_quantity);
            holder.product = (TextView) convertView.findViewById(R.id.stock_product);
            holder.manager = (TextView) convertView.findViewById(R.id.stock_manage);
            holder.remark = (TextView) convertView.findViewById(R.id.stock_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fields are set in order, and a missing value stops the rest. The later fields keep
        // whatever text the row already had, which for a recycled row is the previous item's.
        try {
            holder.time.setText(data.get(position).get("postTime").toString());
            holder.principal.setText("负责人:" + data.get(position).get("principal").toString());
            // Quantity gets a Kg suffix, so 12 shows as 12 Kg. Principal and remark get labels,
            // and product and manager are shown as stored.
            holder.amount.setText(data.get(position).get("quantity").toString() + " Kg");
            holder.product.setText(data.get(position).get("product").toString());
            holder.manager.setText(data.get(position).get("manager").toString());
            holder.remark.setText("备注:" + data.get(position).get("remark").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
