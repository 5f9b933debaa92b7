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
 * 追溯产品: each row shows a product's cover, name, standard with unit, and brief.
 */
public class ProductListAdapter extends BaseAdapter {
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private int resources;

    public ProductListAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
        Map<String, Object> product = data.get(position);
        ((TextView) convertView.findViewById(R.id.product_name)).setText(String.valueOf(product.get("name")));
        ((TextView) convertView.findViewById(R.id.product_standard)).setText("规格:" + product.get("standard") + "  单位:" + product.get("unit"));
        ((TextView) convertView.findViewById(R.id.product_brief)).setText(String.valueOf(product.get("brief")));
        ImageLoader.getInstance().displayImage(String.valueOf(product.get("cover")), (ImageView) convertView.findViewById(R.id.product_cover));
        return convertView;
    }
}
