/*
 * Shows a full-screen, dimmed popup for choosing a batch type and opens the batch creation screen
 * with the matching web page. The constructor inflates the layout, routes both choice rows to
 * onClick and the backdrop to dismiss, then sets size, focus and background. showPopupWindow shows
 * or hides the popup. onClick picks the page URL and type from the tapped row, starts the activity
 * for a result and dismisses.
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
import com.dorbero.ynzs.app.trace.activity.BatchCreateActivity_;
import com.dorbero.ynzs.app.trace.http.Constants;

public class BatchTypeChooiceViewPopupWindow extends PopupWindow implements OnClickListener {

	private View contentView;
	private Activity context;
	private RelativeLayout parentLayout;
	private LinearLayout juniorBtn;
	private LinearLayout refinedBtn;

	@SuppressWarnings("deprecation")
	public BatchTypeChooiceViewPopupWindow(Activity context, View rl) {
		LayoutInflater inflater = LayoutInflater.from(context);
		this.context = context;
		contentView = inflater.inflate(R.layout.pop_batch_type_popview, null);
		parentLayout = (RelativeLayout) contentView
				.findViewById(R.id.parent_layout);

		// The backdrop fills the screen behind the rows, so a tap anywhere off a row closes the
		// popup.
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
		// Focusable so the popup, not the activity beneath, receives touches and key events while
		// shown.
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
		Intent mIntent = new Intent(context, BatchCreateActivity_.class);
		// The page and type are chosen together: junior gives batchJunior.html with "junior", and
		// every other view gives batchRefined.html with "refined".
		if(v.getId() == juniorBtn.getId()){
			mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "batchJunior.html");
			mIntent.putExtra("type", "junior");
		}else
		{
			mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "batchRefined.html");
			mIntent.putExtra("type", "refined");
		}
		// Request code 9222 identifies this flow in the caller's onActivityResult.
		context.startActivityForResult(mIntent, 9222);
		
		this.dismiss();
	}
}
