/*
 * Shows blending records a page at a time. getHttpData either clears the list and asks from offset
 * zero, or asks from the current row count, and appends whatever rows the server returns. A record
 * created through the popup's screen is put first without a reload. The consumes list is the
 * adapter's data, so every change is followed by notifyDataSetChanged and updateView, and every
 * request ends by stopping the pull-to-refresh spinner.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.ConsumeListAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.ConsumeTypeChooiceViewPopupWindow;

import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 原料调配: paged list of the company's blending records; a new one is made on the web form of the
 * type chosen in the popup and shows first when it comes back.
 */
@EActivity(R.layout.activity_consumes)
public class ConsumesActivity extends BaseActivity {

	private String TAG = getActivityName();
	@ViewById(R.id.consume_list)
	PullToRefreshListView consumeList;
	@ViewById(R.id.gTvMenuTitle)
	TextView titleView;
	@ViewById(R.id.none_list_img)
	ImageView noneDataView;
	/**
	 * Shared by the adapter, so it is cleared and refilled in place, never replaced.
	 */
	private LinkedList<Map<String, Object>> consumes = new LinkedList<Map<String, Object>>();
	private ConsumeListAdapter consumeListAdapter = null;
	/**
	 * Built in initViews with the list as its anchor, so addConsume needs initViews to have run
	 * first.
	 */
	private ConsumeTypeChooiceViewPopupWindow consumeTypePopupWindow = null;

	@Click(R.id.goBack)
	void closeActivity(){
		finish();
	}

	@Click(R.id.create_consume)
	void addConsume(View view){
		// The popup starts ConsumeCreateActivity_ for request 9251.
		consumeTypePopupWindow.showPopupWindow(view);
	}

	@AfterViews
	void initViews(){
		titleView.setText("原料调配");
		consumeTypePopupWindow = new ConsumeTypeChooiceViewPopupWindow(this, consumeList);
		consumeList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
		// BOTH lets the list be pulled from the top and from the bottom; onRefresh tells the two
		// apart.
		consumeList.setMode(Mode.BOTH);
		consumeList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top reloads from offset zero; from the bottom it appends.
				getHttpData(refreshView.getCurrentMode() == Mode.PULL_FROM_START);
			}
		});
		consumeListAdapter = new ConsumeListAdapter(getBaseContext(), consumes, R.layout.ad_consume_list_item);
		consumeList.setAdapter(consumeListAdapter);
		// The request is asynchronous, so the next line runs on the still-empty list and shows the
		// empty image until rows arrive.
		getHttpData(true);
		updateView(consumeList, noneDataView, consumes);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only positive result codes carry a record.
		if(resultCode > 0 && requestCode == 9251){
			// The added row also counts toward the next offset: with 20 rows loaded and one
			// created, a pull from the bottom asks for offset 21.
			consumes.addFirst((Map<String, Object>) data.getSerializableExtra("consume"));
			consumeListAdapter.notifyDataSetChanged();
			updateView(consumeList, noneDataView, consumes);
		}
	}

	private void getHttpData(final boolean isPull) {
		try {
			// Clearing comes before the content is built, so a reload sends offset 0; with 20 rows
			// already loaded, a pull from the bottom sends 20.
			if(isPull){
				consumes.clear();
			}
			String t = MessageUtil.getTimeStamp();
			String r = MessageUtil.getRandomString(9);
			// the number of items already loaded serves as the page offset
			String content = "<xml><page><![CDATA["+consumes.size()+"]]></page><company><![CDATA["+mBaseApplication.getCompany()+"]]></company></xml>";
			String postData = MessageUtil.packagePostData(content,t,r);
			Log.e(TAG, postData);
			HttpTaskHelperImpl task = new HttpTaskHelperImpl();
			task.setTaskType(Constants.TYPE_GET_CONSUMES);
			task.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_CONSUMES);
			AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(this, new AsyncTaskCallback() {
				@Override
				public void OnTaskBegin() {
				}
				@Override
				public void OnTaskCancle() {
					// A cancelled task still has to end the spinner, or the list would stay in its
					// refreshing state.
					consumeList.onRefreshComplete();
				}
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String json = String.valueOf(result);
						Log.e(TAG, "请求结果:" + json);
						if ("failed".equals(json.trim())) {
							DisplayToast("数据加载失败！");
						} else {
							// Rows are appended, so a reload relies on the earlier clear for a
							// fresh list.
							consumes.addAll(MessageUtil.packageHttpResult(gson, json));
							consumeListAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs even when parsing throws, so the spinner stops and the empty image
						// matches the list.
						consumeList.onRefreshComplete();
						updateView(consumeList, noneDataView, consumes);
					}
				}
				@Override
				public void OnTaskFailed() {
					// The rows stay as they were; only the spinner stops.
					consumeList.onRefreshComplete();
					DisplayToast("数据加载失败");
				}
			}, task);
			mAsyncTaskHandler.execute(postData,t,r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
