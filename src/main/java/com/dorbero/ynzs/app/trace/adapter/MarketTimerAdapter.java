/*
 * Feeds a list view with market-information rows, one per map in the supplied list. getView
 * inflates the ad_market_item layout only when no recycled row is offered, and caches that row's
 * child views in a ViewHolder stored as the row's tag. On every call it refills all of those views
 * from the map at that position. The avatar is loaded through the shared ImageLoader singleton, so
 * that loader must be configured before the first row is bound. The list is held by reference, so
 * changes the owner makes to it show up once the adapter is notified.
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
 * 市场信息适配器
 */

public class MarketTimerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each map must hold a non-null value under every key getView reads: avater, name, time,
     * status, area, price, amount, species and content. toString is called on each value, so a
     * missing one throws while the row is being bound.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater mInflater;

    public MarketTimerAdapter(Context context, List<Map<String, Object>> datas) {
        this.context = context;
        this.data = datas;
        mInflater = LayoutInflater.from(context);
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
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row, not on every
     * bind.
     */
    class ViewHolder {
        ImageView avater;
        TextView name, time, area, status, content, clazz, price, amount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. Otherwise the holder saved as its
        // tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ad_market_item, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.msg_content);
            holder.avater = (ImageView) convertView.findViewById(R.id.msg_person);
            holder.name = (TextView) convertView.findViewById(R.id.msg_name);
            holder.time = (TextView) convertView.findViewById(R.id.msg_time);
            holder.status = (TextView) convertView.findViewById(R.id.msg_status);
            holder.clazz = (TextView) convertView.findViewById(R.id.msg_class);
            holder.area = (TextView) convertView.findViewById(R.id.msg_area);
            holder.amount = (TextView) convertView.findViewById(R.id.msg_amount);
            holder.price = (TextView) convertView.findViewById(R.id.msg_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row, new or recycled, is fully rebound, so a reused row keeps no text or image
        // request from its earlier item.
        ImageLoader.getInstance().displayImage(data.get(position).get("avater").toString(), holder.avater);
        holder.name.setText(data.get(position).get("name").toString());
        holder.time.setText(data.get(position).get("time").toString());
        holder.status.setText(data.get(position).get("status").toString());
        // Area, price, species and content get a fixed label in front, and species goes into the
        // view held as clazz. Name, time, status and amount are shown exactly as stored.
        holder.area.setText("地区:" + data.get(position).get("area").toString());
        holder.price.setText("价格:" + data.get(position).get("price").toString());
        holder.amount.setText(data.get(position).get("amount").toString());
        holder.clazz.setText("种类:" + data.get(position).get("species").toString());
        holder.content.setText("说明:" + data.get(position).get("content").toString());
        return convertView;
    }
}
