/*
 * Builds the rows of a management-record list from a list of maps, reusing row views through a
 * view holder. getView writes time and principal, then uses the action key to choose how
 * completion is shown. A picking action shows it as a weight in Kg, and any other action shows it
 * as a percentage. Binding failures are caught, and the remaining methods report the list size,
 * the map and the position.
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
 * 管理记录列表适配器
 */
public class ManageRecordListAdapter extends BaseAdapter {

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
	public ManageRecordListAdapter(Context context,
			List<Map<String, Object>> data, int resources) {
		this.context = context;
		this.data = data;
		this.resources = resources;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 载入布局
			convertView = layoutInflater.inflate(resources, null);
			holder = new ViewHolder();
			// 获取界面控件
			holder.time = (TextView) convertView.findViewById(R.id.record_time);
			holder.principal = (TextView) convertView
					.findViewById(R.id.record_principal);
			holder.amount = (TextView) convertView
					.findViewById(R.id.record_amount);

			holder.name = (TextView) convertView.findViewById(R.id.record_name);
			holder.action = (TextView) convertView
					.findViewById(R.id.record_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 关联数据并显示
		try {
			holder.time.setText(data.get(position).get("time").toString());
			holder.principal
					.setText(data.get(position).get("principal").toString());

			// action is read before amount, action and name are set. A missing action key
			// therefore leaves those three views with the reused row's old text.
			String action = data.get(position).get("action").toString();

                // This is an exact string match. Action 采摘 with completion 35 shows "采摘量:35 Kg",
                // while any other action with completion 80 shows "完成率:80 %".
                if(action.equals("采摘")) {
                    holder.amount.setText("采摘量:" + data.get(position).get("completion").toString() + " Kg");
                }else{
                    holder.amount.setText("完成率:" + data.get(position).get("completion").toString() + " %");
                }

				holder.action.setText("操作类型:"
						+ action);
			holder.name.setText("操作名称:"
					+ data.get(position).get("name").toString());
		} catch (Exception e) {
			// The exception is only printed, so the partly filled row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 符合viewholder模式的类型
	 */
	class ViewHolder {
		// 记录时间
		TextView time;
		// 负责人
		TextView principal;
		// 采摘量或完成率
		TextView amount;
		// 操作名称
		TextView name;
		// 操作类型
		TextView action;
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

}
