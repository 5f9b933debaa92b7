/*
 * Builds the rows of a batch list from a list of maps, one map per row. It reuses row views
 * through a view holder, so each view's eight text views are looked up only once. getView reads
 * fixed keys from the map at its position and writes them, most with a label prefix, into the
 * holder. getCount, getItem and getItemId report the list size, the map and the position.
 */
package com.dorbero.ynzs.app.trace.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;

import java.util.List;
import java.util.Map;

/**
 * 批次列表适配器
 */
public class BatchListAdapter extends BaseAdapter {

	// 上下文
	private Context context;
	// 响应的数据
	private List<Map<String, Object>> data;
	// 布局解释器
	private LayoutInflater layoutInflater;
	// 布局资源
	private int resources;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            数据体
	 * @param resources
	 *            视图布局资源
	 */
	public BatchListAdapter(Context context, List<Map<String, Object>> data,
			int resources) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes appear after
		// notifyDataSetChanged.
		this.data = data;
		this.resources = resources;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			// 载入布局
			convertView = layoutInflater.inflate(resources, null);
			holder = new ViewHolder();
			// 获取界面控件
			holder.name = (TextView) convertView.findViewById(R.id.batch_name);
			holder.num = (TextView) convertView.findViewById(R.id.batch_num);
			holder.amount = (TextView) convertView
					.findViewById(R.id.batch_amount);
			holder.qrtype = (TextView) convertView
					.findViewById(R.id.batch_qrtype);
			holder.leader = (TextView) convertView
					.findViewById(R.id.batch_leader);
			holder.makeType = (TextView) convertView
					.findViewById(R.id.batch_makeType);
			holder.batchType = (TextView) convertView
					.findViewById(R.id.batch_batchType);
			holder.processTime = (TextView) convertView
					.findViewById(R.id.batch_processTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 关联数据并显示
		Log.e("abc", "什么东西获取不到:" + data.get(position).get("name"));
		// Every key is read with toString and there is no catch, so a missing key throws a
		// NullPointerException out of getView.
		holder.name.setText(data.get(position).get("name").toString());
		holder.num.setText(data.get(position).get("num").toString());
		// Amount and unit are joined with a space, e.g. amount 200 and unit kg show "生产量:200 kg".
		holder.amount.setText("生产量:"
				+ data.get(position).get("amount").toString() + " "
				+ data.get(position).get("unit").toString());
		holder.qrtype.setText("生产类型:" + data.get(position).get("qrtype").toString());
		holder.leader.setText("负责人:" + data.get(position).get("leader").toString());
		holder.makeType
				.setText("码状态:" + data.get(position).get("makeType").toString());
		holder.batchType.setText("加工类型:"
				+ data.get(position).get("batchType").toString());
		holder.processTime.setText("加工时间:"
				+ data.get(position).get("processTime").toString());
		return convertView;
	}

	/**
	 * 符合viewholder模式的类型
	 */
	class ViewHolder {
		// 批次名称
		TextView name;
		// 生产批次号
		TextView num;
		// 生产量
		TextView amount;
		// 生产类型
		TextView qrtype;
		// 负责人
		TextView leader;
		// 码状态
		TextView makeType;
		// 加工类型
		TextView batchType;
		// 加工时间
		TextView processTime;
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
		// The id is just the position, so it changes when rows are inserted or removed.
		return position;
	}
}
