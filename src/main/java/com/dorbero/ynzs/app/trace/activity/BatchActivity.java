package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.BatchListAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.BatchTypeChooiceViewPopupWindow;

import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 生产管理: paged list of the company's production batches; a new batch is made on the web form of the
 * type chosen in the popup, and a batch opens its production processes.
 * SplashActivity extends this screen and overrides initViews(), so all the work starts there and
 * nothing else here may load data or touch views (the splash layout has none of these views).
 */
@EActivity(R.layout.activity_batch)
public class BatchActivity extends BaseActivity {

	private String TAG = getActivityName();
	@ViewById(R.id.batch_list)
	PullToRefreshListView batchList;
	@ViewById(R.id.gTvMenuTitle)
	TextView titleView;
	@ViewById(R.id.none_list_img)
	ImageView noneDataView;
	/**
	 * Shared by the adapter, so it is cleared and refilled in place, never replaced.
	 */
	private LinkedList<Map<String, Object>> batches = new LinkedList<Map<String, Object>>();
	private BatchListAdapter batchListAdapter = null;
	private BatchTypeChooiceViewPopupWindow batchTypePopupWindow = null;

	@Click(R.id.goBack)
	void closeActivity(){
		finish();
	}

	@Click(R.id.create_batch)
	void addBatch(View view){
		// The popup starts BatchCreateActivity_ for request 9222.
		batchTypePopupWindow.showPopupWindow(view);
	}

	/**
	 * Package-private: SplashActivity overrides it.
	 */
	@AfterViews
	void initViews(){
		titleView.setText("生产管理");
		batchTypePopupWindow = new BatchTypeChooiceViewPopupWindow(this, batchList);
		batchList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
		// BOTH lets the list be pulled from the top and from the bottom, and onRefresh tells the
		// two apart by mode.
		batchList.setMode(Mode.BOTH);
		batchList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top reloads from offset zero; from the bottom it appends.
				getHttpData(refreshView.getCurrentMode() == Mode.PULL_FROM_START);
			}
		});
		batchListAdapter = new BatchListAdapter(getBaseContext(), batches, R.layout.ad_batch_list_item);
		batchList.setAdapter(batchListAdapter);
		batchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header is position 0, so the row is position - 1.
				Map<String, Object> batch = batches.get(position - 1);
				mIntent = new Intent(BatchActivity.this, BatchProcessActivity_.class);
				// Every row must have "serial" and "batchType", or this line throws.
				mIntent.putExtra("batch", batch.get("serial").toString());
				mIntent.putExtra("batchType", batch.get("batchType").toString());
				startActivity(mIntent);
			}
		});
		// The request is asynchronous, so updateView below still sees the empty list. The reply
		// calls updateView again once rows arrive.
		getHttpData(true);
		updateView(batchList, noneDataView, batches);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only positive result codes carry a batch.
		if(resultCode > 0 && requestCode == 9222){
			// The new batch shows first. Because it is counted in batches.size(), it also raises
			// by one the offset the next bottom pull sends.
			batches.addFirst((Map<String, Object>) data.getSerializableExtra("batch"));
			batchListAdapter.notifyDataSetChanged();
			updateView(batchList, noneDataView, batches);
		}
	}

	private void getHttpData(final boolean isPull) {
		try {
			if(isPull){
				// Clearing must come before the content is built, so that a reload asks for offset
				// zero. The list stays empty while the reply is pending, and stays empty if the
				// reload fails.
				batches.clear();
			}
			// The same timestamp and random string are packed into the post and also handed to
			// execute with it.
			String t = MessageUtil.getTimeStamp();
			String r = MessageUtil.getRandomString(9);
			// the number of items already loaded serves as the page offset
			String content = "<xml><page><![CDATA["+batches.size()+"]]></page><company><![CDATA["+mBaseApplication.getCompany()+"]]></company></xml>";
			String postData = MessageUtil.packagePostData(content,t,r);
			Log.e(TAG, postData);
			HttpTaskHelperImpl task = new HttpTaskHelperImpl();
			task.setTaskType(Constants.TYPE_COMPANY_BATCH);
			task.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.COMPANY_BATCH);
			AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(this, new AsyncTaskCallback() {
				@Override
				public void OnTaskBegin() {
				}
				@Override
				public void OnTaskCancle() {
					// A cancelled request only stops the spinner, and the list keeps what it had.
					batchList.onRefreshComplete();
				}
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String json = String.valueOf(result);
						Log.e(TAG, "请求结果:" + json);
						// The reply is the text "failed" on error. Anything else is parsed as
						// rows.
						if ("failed".equals(json.trim())) {
							DisplayToast("数据加载失败！");
						} else {
							// Rows are appended in reply order after those already shown.
							batches.addAll(MessageUtil.packageHttpResult(gson, json));
							batchListAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// This runs even when parsing throws, so the pull spinner always stops and
						// the empty-list image follows the rows.
						batchList.onRefreshComplete();
						updateView(batchList, noneDataView, batches);
					}
				}
				@Override
				public void OnTaskFailed() {
					batchList.onRefreshComplete();
					DisplayToast("数据加载失败");
				}
			}, task);
			mAsyncTaskHandler.execute(postData,t,r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
