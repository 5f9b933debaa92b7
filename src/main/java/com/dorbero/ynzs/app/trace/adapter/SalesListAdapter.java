/*
 * Shows sales records with a cover image, inflating the caller's layout only for rows that aren't
 * recycled and caching its sales_* views in a ViewHolder. On every call it sets the name, time,
 * amount, total price, client and client phone text. It then hands the cover URL to the
 * ImageLoader singleton for the row's ImageView. The image is requested each time a row is bound,
 * so a recycled row's ImageView is pointed at the new item's URL.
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
 * 销售清单
 */

public class SalesListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Each map needs non-null values under name, time, amount, price, client, ctel and cover.
     */
    private List<Map<String, Object>> data;

    private LayoutInflater layoutInflater;
    private int resources;

    public SalesListAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
        // Ids are positions, not record identities.
        return position;
    }

    class ViewHolder {
        TextView name, amount, client, ctel, time, price;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when none is offered for reuse. Their views are found once and
        // kept in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resources, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.sales_name);
            holder.image = (ImageView) convertView.findViewById(R.id.sales_image);
            holder.client = (TextView) convertView.findViewById(R.id.sales_client);
            holder.ctel = (TextView) convertView.findViewById(R.id.sales_clientTel);
            holder.time = (TextView) convertView.findViewById(R.id.sales_time);
            holder.amount = (TextView) convertView.findViewById(R.id.sales_amount);
            holder.price = (TextView) convertView.findViewById(R.id.sales_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(data.get(position).get("name").toString());
        holder.time.setText(data.get(position).get("time").toString());
        // Amount gets a label and a piece-count suffix, and price gets a total label with a yuan
        // sign. So amount 4 and price 80 show as the labels followed by 4 and ￥80.
        holder.amount.setText("销量:" + data.get(position).get("amount").toString() + "件");
        holder.price.setText("总价:￥" + data.get(position).get("price").toString());
        holder.client.setText("客户:" + data.get(position).get("client").toString());
        // The client's phone number is shown as stored, with no label.
        holder.ctel.setText(data.get(position).get("ctel").toString());
        ImageLoader.getInstance().displayImage(data.get(position).get("cover").toString(), holder.image);

        return convertView;
    }
}
