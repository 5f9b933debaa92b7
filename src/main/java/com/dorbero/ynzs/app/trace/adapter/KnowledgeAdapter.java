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

import java.util.List;
import java.util.Map;

/**
 * 知识列表适配器
 */
public class KnowledgeAdapter extends BaseAdapter {

	// activity
	private Activity activity;
	// 响应的数据
	private List<Map<String, Object>> data;
	// 布局解释器
	private LayoutInflater layoutInflater;

	/**
	 * 构造器
	 * 
	 * @param activity
	 *            activity
	 * @param data
	 *            list集合
	 */
	public KnowledgeAdapter(Activity activity, List<Map<String, Object>> data) {
		this.activity = activity;
		this.data= data;
		this.layoutInflater = LayoutInflater.from(this.activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// "showPic" is read for every row. Any text other than "true", ignoring case, counts as
		// false.
		boolean showPic = Boolean.valueOf(data.get(position).get("showPic").toString());
		// A recycled row built for the other kind (with or without a picture) is not reused.
		if (convertView == null || (((ViewHolder) convertView.getTag()).mcover.getVisibility() == View.VISIBLE) != showPic) {
			// 载入布局
			convertView = layoutInflater.inflate(R.layout.ad_knowledge_item, null);
			holder = new ViewHolder();
			// 获取界面控件
			holder.mcover = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
			holder.time = (TextView) convertView.findViewById(R.id.item_time);
			// The image is hidden and the padding cleared only when the view is first inflated, so a
			// view is reused only for rows with its own showPic value.
			if(!showPic){
				LinearLayout parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_Layout);
				parentLayout.setPadding(0,0,0,0);
				holder.mcover.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 关联数据并显示
		if(showPic) {
			// The cover is loaded only when pictures are shown, and "mcover" must then be
			// non-null.
			ImageLoader.getInstance().displayImage(data.get(position).get("mcover").toString(), holder.mcover);
		}
		holder.title.setText(data.get(position).get("title").toString());
		holder.brief.setText(data.get(position).get("brief").toString());
		holder.time.setText(data.get(position).get("time").toString());
		return convertView;
	}

	/**
	 * 符合viewholder模式的类型
	 */
	class ViewHolder {
		// 知识图片
		ImageView mcover;
		// 知识标题
		TextView title;
		// 知识简述
		TextView brief;
		// 知识时间
		TextView time;
	}

	/**
	 * The count comes straight from the shared list. The caller must notify after changes.
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Ids are positions.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
