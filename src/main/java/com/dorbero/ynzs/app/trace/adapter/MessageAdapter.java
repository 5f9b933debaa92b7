/*
 * Lists messages in two shapes, with or without a cover picture, chosen per item by the Boolean
 * stored under showPic. Both shapes come from the ad_knowledge_item layout. A text-only row hides
 * its image and drops the padding of parent_Layout when it is inflated. Because the cover's
 * visibility marks which shape a row has, getView compares it with the item's flag before reusing
 * a recycled row. Cover pictures go through the shared ImageLoader singleton.
 */
package com.dorbero.ynzs.app.trace.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公用-消息
 */

public class MessageAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Each map needs a Boolean under showPic, which is unboxed, so a null value throws. Every map
     * also needs non-null title, brief and time values. A cover URL under mcover is needed only
     * when showPic is true.
     */
    private ArrayList<HashMap<String, Object>> data;

    private LayoutInflater layoutInflater;

    public MessageAdapter(Activity activity, ArrayList<HashMap<String, Object>> data) {

        this.activity = activity;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(activity);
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

    class ViewHolder {
        ImageView mcover;

        TextView title, brief, time;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: a text-only item (false) offered a recycled row whose cover is VISIBLE gives
        // true != false, so a new row is inflated. A list that alternates shapes therefore
        // inflates more often than a single-shape one.
        boolean isShowPic = (boolean) data.get(position).get("showPic");
        ViewHolder holder;
        // A recycled row built for the other kind (with or without a picture) is not reused.
        if (convertView == null || (((ViewHolder) convertView.getTag()).mcover.getVisibility() == View.VISIBLE) != isShowPic) {
            convertView = layoutInflater.inflate(R.layout.ad_knowledge_item, null);
            holder = new ViewHolder();
            holder.mcover = (ImageView) convertView.findViewById(R.id.item_image);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            // Hiding the cover is done only when the row is first inflated and never undone, so a
            // row is reused only for items of its own kind.
            if (!isShowPic) {
                // Clearing the padding keeps a text-only row from leaving the space the picture
                // layout reserves.
                LinearLayout parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_Layout);
                parentLayout.setPadding(0, 0, 0, 0);
                holder.mcover.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only picture rows load an image, which is why text-only items may omit mcover.
        if (isShowPic)
            ImageLoader.getInstance().displayImage(data.get(position).get("mcover").toString(), holder.mcover);
        // Text fields are rewritten for every item, whatever the row's shape.
        holder.title.setText(data.get(position).get("title").toString());
        holder.brief.setText(data.get(position).get("brief").toString());
        holder.time.setText(data.get(position).get("time").toString());
        return convertView;
    }
}
