package com.dorbero.ynzs.app.trace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 采收记录列表适配器
 */
public class AcquisitionListAdapter extends BaseAdapter {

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
	public AcquisitionListAdapter(Context context,
			List<Map<String, Object>> data, int resources) {
		this.context = context;
		this.data = data;
		this.resources = resources;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Views are reused through the holder stored as the tag. Every field is reset on each call, so
	 * no value from an earlier row stays visible.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 载入布局
			convertView = layoutInflater.inflate(resources, null);
			holder = new ViewHolder();
			// 获取界面控件
			holder.time = (TextView) convertView.findViewById(R.id.pluck_time);
			holder.principal = (TextView) convertView
					.findViewById(R.id.pluck_principal);
			holder.amount = (TextView) convertView
					.findViewById(R.id.pluck_amount);
			holder.price = (TextView) convertView.findViewById(R.id.pluck_price);
			holder.sumPrice = (TextView) convertView.findViewById(R.id.pluck_sumprice);
			holder.farmer = (TextView) convertView.findViewById(R.id.farmer);
			holder.phone = (TextView) convertView.findViewById(R.id.farmer_phone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 关联数据并显示
		holder.time.setText(data.get(position).get("time").toString());
		holder.principal.setText("负责人:"
				+ data.get(position).get("principal").toString());
		holder.amount.setText(data.get(position).get("amount").toString()
				+ " Kg");
		holder.price.setText("￥"+data.get(position).get("price").toString());
		// The total is price times amount, both parsed as exact decimals. For example, 2.5 × 4 shows
		// "￥10.0" and 1.1 × 3 shows "￥3.3". A key that is missing or not a number throws here,
		// because there is no catch.
		holder.sumPrice.setText("￥"+new BigDecimal(data.get(position).get("price").toString()).multiply(new BigDecimal(data.get(position).get("amount").toString())).toPlainString());
		holder.farmer.setText("卖家:"+data.get(position).get("farmer").toString());
		holder.phone.setText("电话:"+data.get(position).get("phone").toString());
		return convertView;
	}

	/**
	 * 符合viewholder模式的类型
	 */
	class ViewHolder {
		// 记录日期
		TextView time;
		// 负责人
		TextView principal;
		// 采摘量
		TextView amount;
		//单价
		TextView price;
		//总价
		TextView sumPrice;
		//卖家
		TextView farmer;
		//电话
		TextView phone;
	}

	/**
	 * The count comes straight from the shared list. After that list changes, the caller has to
	 * call notifyDataSetChanged.
	 */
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
		// The row id is simply the position, so ids are not stable when the data is reordered.
		return position;
	}

}
