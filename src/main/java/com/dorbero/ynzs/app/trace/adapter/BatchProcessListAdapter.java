/*
 * Builds the rows of a processing-step list from a list of maps, reusing row views through a view
 * holder. getView turns the numeric factor into a step-type label and writes the text keys into
 * the holder's views. It then hands the scene URI to the shared ImageLoader to show in the row's
 * image. The remaining methods report the list size, the map and the position.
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
 * 加工列表适配器
 */
public class BatchProcessListAdapter extends BaseAdapter {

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
	public BatchProcessListAdapter(Context context,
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
			holder.theme = (TextView) convertView
					.findViewById(R.id.process_name);
			holder.leader = (TextView) convertView
					.findViewById(R.id.process_principal);
			holder.desc = (TextView) convertView.findViewById(R.id.process_brief);
			holder.madeTime = (TextView) convertView
					.findViewById(R.id.process_time);
			holder.place = (TextView) convertView
					.findViewById(R.id.process_address);

			holder.factor = (TextView) convertView
					.findViewById(R.id.process_factor);

			holder.image = (ImageView) convertView
					.findViewById(R.id.process_image);
			// Stored so a recycled view can skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 关联数据并显示
	   String mfactor = "";
	   // factor may arrive as text such as "1.0". It is parsed as a double and truncated, so "1.0"
	   // gives 1 and "2.7" gives 2. Text that is not a number throws NumberFormatException, which
	   // nothing here catches.
	   int factor = Double.valueOf(data.get(position).get("factor").toString()).intValue();
		  // Only 0, 1 and 2 have labels. Any other value leaves mfactor empty, so the row shows
		  // just "环节类型:".
		  switch (factor){
			   case 0:
				   mfactor = "一般环节";
				   break;
			   case 1:
				   mfactor = "重要环节";
				   break;
			   case 2:
				   mfactor = "关键环节";
				   break;
		   }
		holder.theme.setText(data.get(position).get("theme").toString());
		holder.leader.setText("负责人:" + data.get(position).get("leader").toString());
		holder.desc.setText(data.get(position).get("desc").toString());
		holder.madeTime
				.setText(data.get(position).get("madeTime").toString());
		holder.place.setText("地址:" + data.get(position).get("place").toString());
		holder.factor.setText("环节类型:" + mfactor);
		// The scene URI is handed to the ImageLoader singleton together with the row's ImageView.
		// A missing scene key throws before the call.
		ImageLoader.getInstance().displayImage(
				data.get(position).get("scene").toString(), holder.image);
		return convertView;
	}

	/**
	 * 符合viewholder模式的类型
	 */
	class ViewHolder {
		// 环节类型
		TextView factor;
		// 环节名称
		TextView theme;
		// 负责人
		TextView leader;
		// 简述
		TextView desc;
		// 时间
		TextView madeTime;
		// 生产地址
		TextView place;

		// 图片
		ImageView image;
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
