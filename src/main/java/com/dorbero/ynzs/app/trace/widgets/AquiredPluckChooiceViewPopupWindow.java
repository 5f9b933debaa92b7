/*
 * Shows a full-screen, dimmed popup with two purchase choices and opens the scan screen for the
 * one tapped. The constructor inflates the layout, sends taps on both choice rows to this class's
 * onClick and taps on the backdrop to dismiss, then sets size, focus and background.
 * showPopupWindow toggles visibility; onClick builds the Intent, starts it for a result and closes
 * the popup.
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
import com.dorbero.ynzs.app.trace.activity.CaptureActivity_;

public class AquiredPluckChooiceViewPopupWindow extends PopupWindow implements OnClickListener {

	private View contentView;
	private Activity context;
	private RelativeLayout parentLayout;
	private LinearLayout juniorBtn;
	private LinearLayout refinedBtn;

	@SuppressWarnings("deprecation")
	public AquiredPluckChooiceViewPopupWindow(Activity context, View rl) {
		LayoutInflater inflater = LayoutInflater.from(context);
		this.context = context;
		contentView = inflater.inflate(R.layout.pop_aquired_type_popview, null);
		parentLayout = (RelativeLayout) contentView
				.findViewById(R.id.parent_layout);

		// Tapping the backdrop around the two rows closes the popup without launching anything.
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

		// Black with alpha 0x50 out of 0xFF (about 31%), so the screen behind stays visible but
		// darkened.
		setBackgroundDrawable(dw);
	}

	public void showPopupWindow(View mView) {
		// Acts as a toggle, so a second call while showing closes the popup.
		if (!this.isShowing()) {
			showAtLocation(mView, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent(context, CaptureActivity_.class);
		mIntent.putExtra("scanType", "purchase");
		
		// Any view other than the junior row, here the refined row, falls to the else branch and
		// sends "farmer".
		if(v.getId() == juniorBtn.getId()){
			mIntent.putExtra("type", "company");
		}else
		{
			mIntent.putExtra("type", "farmer");
		}
		// Request code 900 lets the caller's onActivityResult tell this scan's result apart.
		context.startActivityForResult(mIntent, 900);
		
		this.dismiss();
	}
}
