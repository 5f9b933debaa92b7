/*
 * Shows a full-screen, dimmed popup for choosing a consume type and opens the consume creation
 * screen. It reuses the batch-type layout, so its two rows carry the same ids as in the batch
 * popup. The constructor wires the rows to onClick and the backdrop to dismiss. showPopupWindow
 * toggles the popup. onClick always loads the same consume page and only varies the type extra
 * before starting the activity for a result.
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
import com.dorbero.ynzs.app.trace.activity.ConsumeCreateActivity_;
import com.dorbero.ynzs.app.trace.http.Constants;

public class ConsumeTypeChooiceViewPopupWindow extends PopupWindow implements OnClickListener {

	private View contentView;
	private Activity context;
	private RelativeLayout parentLayout;
	private LinearLayout juniorBtn;
	private LinearLayout refinedBtn;

	@SuppressWarnings("deprecation")
	public ConsumeTypeChooiceViewPopupWindow(Activity context, View rl) {
		LayoutInflater inflater = LayoutInflater.from(context);
		this.context = context;
		contentView = inflater.inflate(R.layout.pop_batch_type_popview, null);
		parentLayout = (RelativeLayout) contentView
				.findViewById(R.id.parent_layout);

		// Closes the popup when the area around the choice rows is tapped.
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
		// Shows the popup pinned to the top of the window holding mView, or hides it if already
		// open.
		if (!this.isShowing()) {
			showAtLocation(mView, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent(context, ConsumeCreateActivity_.class);
		// Unlike the batch popup, the URL does not depend on the row; only the type extra below
		// changes.
		mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "consum.html");
		// Junior maps to "junior"; any other tapped view maps to "refined".
		if(v.getId() == juniorBtn.getId()){
			mIntent.putExtra("type", "junior");
		}else
		{
			mIntent.putExtra("type", "refined");
		}
		// Request code 9251 marks results coming back from the consume screen.
		context.startActivityForResult(mIntent, 9251);
		
		this.dismiss();
	}
}
