/*
 * Lists reconciliation records for the logged-in account's code and pages them in from a remote
 * service with pull-to-refresh at both ends. It shares its layout with the purchase list but hides
 * the create button. initViews builds the adapter through initPlucks and runs a first full load.
 * getHttpData sends the current list size as the page offset, and its callback either replaces the
 * list on a pull or appends to it on a load-more. A "failed" response or a task failure shows a
 * toast, while a parse exception is only printed.
 */
package com.dorbero.ynzs.app.trace.activity;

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
import com.dorbero.ynzs.app.trace.adapter.AcquisitionListAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_plucks)
public class MyBeAcquisitionActivity extends BaseActivity {

	private String TAG = getActivityName();
	@ViewById(R.id.pluck_list)
	PullToRefreshListView pluckList;
	
	@ViewById(R.id.gTvMenuTitle)
	TextView titleView;
	@ViewById(R.id.create_pluck)
	ImageView addImageView;
	@ViewById(R.id.none_list_img)
	ImageView noneDataView;
	
	private LinkedList<Map<String, Object>> plucks = null;
	private AcquisitionListAdapter plucksListAdapter = null;
	
	@Click(R.id.gLayLeft)
	void closeActivity(){
		finish();
	}
	
	@AfterViews
	void initViews(){
		// The shared layout includes a create button, and this screen has nothing to create.
		addImageView.setVisibility(View.GONE);
		titleView.setText("对账");
		pluckList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
		pluckList.setMode(Mode.BOTH);
		pluckList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				boolean isPull = refreshView.getCurrentMode()==Mode.PULL_FROM_START;
				// The account's elec code becomes the belong value of the request.
				getHttpData(mBaseApplication.getLoginAccount().getElecCode(),isPull);
			}
		});
		initPlucks();
		getHttpData(mBaseApplication.getLoginAccount().getElecCode(),true);
		updateView(pluckList,noneDataView,plucks);
	}
	
	

	@SuppressWarnings("unchecked")
	private void initPlucks() {
		// The cache is cleared before it is read; if the read returns null, a new empty list is
		// used.
		mCache.clear();
		plucks = (LinkedList<Map<String, Object>>) mCache.getAsObject("plucks");
		if(plucks==null){
			plucks = new LinkedList<Map<String,Object>>();
		}
		plucksListAdapter = new AcquisitionListAdapter(getBaseContext(), plucks,
				R.layout.ad_purchase_list_item);
		pluckList.setAdapter(plucksListAdapter);
		plucksListAdapter.notifyDataSetChanged();
	}

	private void getHttpData(String belong, final boolean isPull) {
		try {
			// Unlike the purchase list, the adapter is not notified here, so the old rows stay on
			// screen until the callback calls notifyDataSetChanged or updateView.
			if(isPull){
				plucks.clear();
			}
			String t = MessageUtil.getTimeStamp();
			String r = MessageUtil.getRandomString(9);
			// the number of items already loaded serves as the page offset
			String content = "<xml><page><![CDATA["+plucks.size()+"]]></page><belong><![CDATA["+belong+"]]></belong></xml>";
			String postData = MessageUtil.packagePostData(content,t,r);
			Log.e(TAG, postData);
			HttpTaskHelperImpl task = new HttpTaskHelperImpl();
			task.setTaskType(Constants.TYPE_GET_MATERIAL_PLUCKS);
			task.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_MATERIAL_PLUCKS);
			Log.e(TAG, task.getSoap_serviceURL());
			AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(this, new AsyncTaskCallback() {
				@Override
				public void OnTaskBegin() {
					
				}
				@Override
				public void OnTaskCancle() {
					pluckList.onRefreshComplete();
				}
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String json = String.valueOf(result);
						Log.e(TAG, "请求结果:" + json);
						// The literal "failed" is the service's failure marker; the toast is
						// shown, and the finally block still ends the refresh.
						if ("failed".equals(json.trim())) {
							DisplayToast("数据加载失败");
						} else {
							LinkedList<Map<String, Object>> data = MessageUtil.packageHttpResult(gson, json);
							System.err.println("返回的结果:L:" + data.size());
							if (data.size() > 0) {
								// On a pull, the list is cleared again so rows added while the
								// request ran are dropped, and the emptied list is written to the
								// cache under "plucks".
								if(isPull){
									plucks.clear();
									mCache.put("plucks", plucks);
								}
								plucks.addAll(data);
								plucksListAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						// A parse error is only printed here, so the user sees no message,
						// although the finally block still updates the view.
						e.printStackTrace();
					}finally{
						pluckList.onRefreshComplete();
						updateView(pluckList,noneDataView,plucks);
					}
				}
				@Override
				public void OnTaskFailed() {
					// A failed task stops the spinner and shows a toast, but it does not call
					// updateView, so the empty-data image keeps its last state.
					pluckList.onRefreshComplete();
					DisplayToast("数据加载失败");
				}
			}, task);
			mAsyncTaskHandler.execute(postData,t,r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
