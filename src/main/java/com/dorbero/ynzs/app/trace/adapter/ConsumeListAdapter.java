/*
 * Builds the rows of a material-allocation list from a list of maps, reusing row views through a
 * view holder. getView writes six keys from the map at its position into the holder's text views
 * inside a single try block. The remaining methods report the list size, the map and the position.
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
 * 原料调配列表适配器
 */
public class ConsumeListAdapter extends BaseAdapter {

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
	public ConsumeListAdapter(Context context, List<Map<String, Object>> data, int resources) {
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
			holder.purpose = (TextView) convertView.findViewById(R.id.consume_purpose);
			holder.used = (TextView) convertView.findViewById(R.id.consume_used);
			holder.type = (TextView) convertView.findViewById(R.id.consume_type);
			holder.time = (TextView) convertView.findViewById(R.id.consume_time);
			holder.otherOrigin = (TextView) convertView.findViewById(R.id.consume_otherOrigin);
			holder.pluckAdditional = (TextView) convertView.findViewById(R.id.consume_pluckAdditional);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//关联数据并显示
		try{
			// The fields are set in order inside one try block. If a key is missing, the
			// NullPointerException is caught and printed, and the fields after it keep whatever
			// the reused view showed before. For example, a row without purpose updates only the
			// time.
			holder.time.setText("调配时间:"+data.get(position).get("time").toString());
			holder.purpose.setText(data.get(position).get("purpose").toString());
			holder.used.setText(data.get(position).get("used").toString());
			holder.type.setText(data.get(position).get("type").toString());
			holder.otherOrigin.setText("其他来源:"+data.get(position).get("otherOrigin").toString());
			// pluckAdditional alone may be absent: null becomes an empty string, so the text reads
			// just "原料描述:".
			holder.pluckAdditional.setText("原料描述:"+(data.get(position).get("pluckAdditional") == null ? "" : data.get(position).get("pluckAdditional").toString()));
		}catch (Exception e){
			e.printStackTrace();
		}

		// The row is returned even when binding failed, so a bad map does not throw out of
		// getView.
		return convertView;
	}

	/**
	 * 符合viewholder模式的类型
	 */
	class ViewHolder {
		// 调配记录
		TextView purpose;
		// 使用量
		TextView used;
		// 形状形态
		TextView type;
		//时间
		TextView time;
		//其他来源
		TextView otherOrigin;
		//原料描述
		TextView pluckAdditional;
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
