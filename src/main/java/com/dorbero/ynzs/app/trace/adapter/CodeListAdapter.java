/*
 * Builds the rows of a code list from a list of maps, one map per row, reusing row views through a
 * view holder. getView copies six keys from the map at its position into six text views with no
 * labels or formatting. getCount, getItem and getItemId report the list size, the map and the
 * position.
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
 * 码列表适配器
 */
public class CodeListAdapter extends BaseAdapter {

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
	public CodeListAdapter(Context context,
                           List<Map<String, Object>> data, int resources) {
		this.context = context;
		this.data = data;
		this.resources = resources;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With nothing to recycle, the layout is inflated and its views are looked up once. A
		// recycled view brings its holder back through the tag set below.
		if (convertView == null) {
			// 载入布局
			convertView = layoutInflater.inflate(resources, null);
			holder = new ViewHolder();
			// 获取界面控件
			holder.amount = (TextView) convertView
					.findViewById(R.id.code_amount);
			holder.verify = (TextView) convertView
					.findViewById(R.id.code_verify);
			holder.deliver = (TextView) convertView
					.findViewById(R.id.code_deliver);
			holder.payment = (TextView) convertView
					.findViewById(R.id.code_payment);
			holder.remark = (TextView) convertView
					.findViewById(R.id.code_remark);
			holder.batch = (TextView) convertView.findViewById(R.id.code_batch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 关联数据并显示
		holder.amount.setText(data.get(position).get("amount").toString());
		// Each value is shown as its toString text. A missing key, here or for amount above,
		// throws a NullPointerException out of getView, since nothing catches it.
		holder.verify.setText(data.get(position).get("verify").toString());
		holder.deliver.setText(data.get(position).get("deliver").toString());
		holder.payment.setText(data.get(position).get("payment").toString());
		holder.remark.setText(data.get(position).get("remark").toString());
		holder.batch.setText(data.get(position).get("batch").toString());
		return convertView;
	}

	/**
	 * 符合viewholder模式的类型
	 */
	class ViewHolder {
		// 码量
		TextView amount;
		// 验证码
		TextView verify;
		// 发货人
		TextView deliver;
		// 打款人
		TextView payment;
		// 备注说明
		TextView remark;
		// 批次
		TextView batch;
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
		// The id is the position itself, so it is not stable across changes to the list.
		return position;
	}
}
