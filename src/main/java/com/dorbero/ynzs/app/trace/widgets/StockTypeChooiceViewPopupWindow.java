/*
 * Shows a full-screen, dimmed popup for choosing a stock option type and opens the stock option
 * screen for the chosen one. The house number given at construction is held and forwarded
 * unchanged in the Intent. The constructor reuses the batch-type layout, routes both rows to
 * onClick and the backdrop to dismiss. onClick adds house, the stockOption page URL and an integer
 * type, starts the activity for a result and dismisses.
 */
package com.dorbero.ynzs.app.trace.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.StockOptionCreateActivity_;
import com.dorbero.ynzs.app.trace.http.Constants;

public class StockTypeChooiceViewPopupWindow extends PopupWindow implements OnClickListener {

	private View contentView;
	private Activity context;
	private RelativeLayout parentLayout;
	private LinearLayout juniorBtn;
	private LinearLayout refinedBtn;
	/**
	 * Captured once in the constructor; every launch from this popup sends the same value.
	 */
	private int house;

	@SuppressWarnings("deprecation")
	public StockTypeChooiceViewPopupWindow(Activity context, View rl, int house) {
		LayoutInflater inflater = LayoutInflater.from(context);
		this.context = context;
		this.house = house;
		contentView = inflater.inflate(R.layout.pop_batch_type_popview, null);
		parentLayout = (RelativeLayout) contentView
				.findViewById(R.id.parent_layout);

		// Tapping the dim backdrop around the rows dismisses the popup.
		parentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		juniorBtn = (LinearLayout) contentView.findViewById(R.id.junior);
		refinedBtn = (LinearLayout) contentView.findViewById(R.id.refined);
		juniorBtn.setOnClickListener(this);
		refinedBtn.setOnClickListener(this);

		setContentView(contentView);

		// 设置宽度
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置高度
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.update();
		// 实例化一个ColorDrawable染色为半透明
		ColorDrawable dw = new ColorDrawable(0x50000000);

		setBackgroundDrawable(dw);
	}

	public void showPopupWindow(View mView) {
		if (!this.isShowing()) {
			showAtLocation(mView, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent(context, StockOptionCreateActivity_.class);
		mIntent.putExtra("house", house);
		mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "stockOption.html");
		// Type is an int here rather than a string: 1 for the junior row, 0 for anything else. For
		// example, tapping refined sends house, the page URL and type 0.
		if(v.getId() == juniorBtn.getId()){
			mIntent.putExtra("type", 1);
		}else
		{
			mIntent.putExtra("type", 0);
		}
		// Request code 9353 lets the caller recognise results from the stock option screen.
		context.startActivityForResult(mIntent, 9353);
		
		this.dismiss();
	}
}
