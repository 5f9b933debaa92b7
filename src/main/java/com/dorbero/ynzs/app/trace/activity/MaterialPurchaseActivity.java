/*
 * Shows purchase records in a list that loads from a remote service page by page, and adds records
 * created on a separate web screen. initViews sets up the list, builds the adapter over
 * `purchases` through initPurchases, and then calls getHttpData. Pulling from the top clears the
 * list and reloads it, while pulling from the bottom appends the next page. A record sent back
 * under request code 901 is inserted at the head of the list. Every change to `purchases` is
 * followed by notifyDataSetChanged and, where the list may become empty or non-empty, by
 * updateView.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.MaterialPurchaseAdapter;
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
public class MaterialPurchaseActivity extends BaseActivity {

	private String TAG = getActivityName();
	@ViewById(R.id.pluck_list)
	PullToRefreshListView pluckList;	
	@ViewById(R.id.gTvMenuTitle)
	TextView titleView;
	@ViewById(R.id.create_pluck)
	ImageView addImageView;
	@ViewById(R.id.none_list_img)
	ImageView noneDataView;
	private LinkedList<Map<String, Object>> purchases = null;
	private MaterialPurchaseAdapter purchasesListAdapter = null;
	
	@Click(R.id.gLayLeft)
	void closeActivity(){
		finish();
	}
	
	
	@Click(R.id.create_pluck)
	void addPurchase(){
		// Opens the web-based create screen on its HTML page. The request code 901 must match the
		// case in onActivityResult, or the new record is dropped.
		mIntent = new Intent(this,MaterialPurchaseCreateActivity_.class);
		mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "materialPurchase.html");
		startActivityForResult(mIntent,901);
	}
	
	@SuppressWarnings("unchecked")
	@AfterViews
	void initViews(){
		titleView.setText("初制品采购");
		pluckList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
		// BOTH allows pulling from either end; onRefresh tells the two apart by the current mode.
		pluckList.setMode(Mode.BOTH);
		pluckList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the start means a full reload; any other mode means load more.
				boolean isPull = refreshView.getCurrentMode()==Mode.PULL_FROM_START;	
				getHttpData(mBaseApplication.getCompany(),isPull);
			}
		});
		initPurchases();
		// The first load is treated as a pull, so it starts from offset 0. The request runs
		// asynchronously, so the updateView call below runs before any data arrives and is called
		// again from the callback.
		getHttpData(mBaseApplication.getCompany(),true);
		updateView(pluckList,noneDataView,purchases);
	}
	
	@SuppressWarnings("unchecked")
	private void initPurchases() {
		// The cache is cleared before it is read; the null check then falls back to a new empty
		// list.
		mCache.clear();
		purchases = (LinkedList<Map<String, Object>>) mCache.getAsObject("purchases");
		if(purchases==null){
			purchases = new LinkedList<Map<String, Object>>();
		}
		purchasesListAdapter = new MaterialPurchaseAdapter(getBaseContext(), purchases,
				R.layout.ad_material_purchase_list_item);
		pluckList.setAdapter(purchasesListAdapter);
		purchasesListAdapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only positive result codes are handled, so RESULT_CANCELED (0) and RESULT_OK (-1) are
		// ignored.
		if(resultCode>0){
			switch (requestCode) {
			case 901:
				// addFirst puts the new record at the top of the list, above the loaded pages.
				Map<String, Object> purchase = (Map<String, Object>) data.getSerializableExtra("purchase");
				purchases.addFirst(purchase);
				purchasesListAdapter.notifyDataSetChanged();
				updateView(pluckList,noneDataView,purchases);
				break;	
			}
		}
	}
	
	private void getHttpData(String belong, final boolean isPull) {
		try {
			// Clearing before the request is built makes the page offset 0 on a refresh. For
			// example, with 20 items shown, pulling up sends page 20 and pulling down sends page
			// 0.
			if(isPull){
				purchases.clear();
				purchasesListAdapter.notifyDataSetChanged();
			}
			// The same timestamp and 9-character random string go both into the packed body and to
			// execute, so the two calls must use one pair of values.
			String t = MessageUtil.getTimeStamp();
			String r = MessageUtil.getRandomString(9);
			// the number of items already loaded serves as the page offset
			String content = "<xml><page><![CDATA["+purchases.size()+"]]></page><company><![CDATA["+mBaseApplication.getCompany()+"]]></company></xml>";
			String postData = MessageUtil.packagePostData(content,t,r);
			Log.e(TAG, postData);
			HttpTaskHelperImpl task = new HttpTaskHelperImpl();
			task.setTaskType(Constants.TYPE_GET_MATERIAL_PURCHASE);
			task.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_MATERIAL_PURCHASE);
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
						// The literal "failed" marks a failed request; the list is then left
						// unchanged, but the finally block still ends the refresh.
						if (!"failed".equals(json.trim())) {
							LinkedList<Map<String, Object>> data = MessageUtil.packageHttpResult(gson, json);
							System.err.println("返回的结果:L:" + data.size());
							if (data.size() > 0) {
								// The list is cleared again on refresh so that anything added
								// while the request was running is dropped, and the emptied list
								// is stored in the cache.
								if(isPull){
									purchases.clear();
									mCache.put("purchases", purchases);
								}
								purchases.addAll(data);
								purchasesListAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						DisplayToast("数据加载失败");
					}finally{
						// Because this runs in finally, the spinner stops and the empty-data image
						// is updated even if parsing throws.
						pluckList.onRefreshComplete();
						updateView(pluckList,noneDataView,purchases);
					}
				}
				@Override
				public void OnTaskFailed() {
					pluckList.onRefreshComplete();
					updateView(pluckList,noneDataView,purchases);
					DisplayToast("数据加载失败");
				}
			}, task);
			mAsyncTaskHandler.execute(postData,t,r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
