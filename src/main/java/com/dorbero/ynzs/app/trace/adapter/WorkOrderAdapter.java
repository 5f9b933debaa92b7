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
 * 工单: each row shows a work order's title, problem type, content, contact phone and time.
 */
public class WorkOrderAdapter extends BaseAdapter {
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;

    public WorkOrderAdapter(Context context, List<Map<String, Object>> data) {
        this.data = data;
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
            convertView = layoutInflater.inflate(R.layout.ad_work_order_item, null);
        }
        Map<String, Object> work = data.get(position);
        ((TextView) convertView.findViewById(R.id.work_title)).setText(String.valueOf(work.get("title")));
        ((TextView) convertView.findViewById(R.id.work_problemType)).setText("问题类型:" + work.get("problemType"));
        ((TextView) convertView.findViewById(R.id.work_content)).setText(String.valueOf(work.get("content")));
        ((TextView) convertView.findViewById(R.id.work_phone)).setText("电话:" + work.get("phone"));
        ((TextView) convertView.findViewById(R.id.work_time)).setText(String.valueOf(work.get("time")));
        return convertView;
    }
}
