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
 * 产品库存: each row shows a product's name and the amount in stock with its unit.
 */
public class ProductStockAdapter extends BaseAdapter {
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private int resources;

    public ProductStockAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
        Map<String, Object> stock = data.get(position);
        ((TextView) convertView.findViewById(R.id.product_stock_name)).setText(String.valueOf(stock.get("name")));
        ((TextView) convertView.findViewById(R.id.product_stock_amount)).setText("库存:" + stock.get("amount") + " " + stock.get("unit"));
        return convertView;
    }
}
