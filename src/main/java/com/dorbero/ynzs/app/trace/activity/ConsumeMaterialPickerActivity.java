/*
 * Fills a multi-choice list either from the selection it was handed or from one server query. On
 * confirm it collects the rows the ListView marks as checked into a new list. The ListView's
 * checked positions are the only record of the choice. The row checkboxes just mirror them through
 * getView, and each click redraws the rows so the mirror stays current.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Chooses the raw materials of a blending (ConsumeJavascriptInterface, request 920): the materials of
 * the type, area, plant and dates it is given, or with "show" the selection handed in "data", all chosen.
 * Confirming returns result 1 with "data", a Bundle whose "selected" is an ArrayList of the chosen rows
 * (ConsumeCreateActivity reads it as one, whatever list it handed in).
 */
@EActivity(R.layout.activity_consume_material_picker)
public class ConsumeMaterialPickerActivity extends BaseActivity {

	private String TAG = getActivityName();
	@ViewById(R.id.material_list)
	ListView materialList;
	@ViewById(R.id.gTvMenuTitle)
	TextView titleView;
	@ViewById(R.id.none_list_img)
	ImageView noneDataView;
	/**
	 * Backs the adapter and is filled in place, so row index i here matches ListView position i,
	 * which confirm relies on.
	 */
	private List<Map<String, Object>> materials = new ArrayList<Map<String, Object>>();
	private SimpleAdapter materialAdapter = null;

	@Click(R.id.goBack)
	void closeActivity(){
		finish();
	}

	@Click(R.id.material_confirm)
	void confirm(){
		ArrayList<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
		SparseBooleanArray checked = materialList.getCheckedItemPositions();
		// Positions that were never checked read as false from the SparseBooleanArray, so with
		// rows 0 and 2 of three checked the result holds rows 0 and 2, in list order.
		for (int i = 0; i < materials.size(); i++) {
			if (checked.get(i)) {
				selected.add(materials.get(i));
			}
		}
		Bundle bundle = new Bundle();
		// An ArrayList is Serializable, so it can travel in the Bundle; choosing nothing still
		// returns an empty list.
		bundle.putSerializable("selected", selected);
		mIntent = new Intent();
		mIntent.putExtra("data", bundle);
		setResult(1, mIntent);
		finish();
	}

	@SuppressWarnings("unchecked")
	@AfterViews
	void initViews(){
		titleView.setText("选择原料");
		materialAdapter = new SimpleAdapter(this, materials, R.layout.ad_consume_material_list_item,
				new String[]{"name", "amount", "unit", "time"},
				new int[]{R.id.material_name, R.id.material_amount, R.id.material_unit, R.id.material_time}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the box is set from the list's state every time; otherwise
				// a reused row would keep the previous row's tick.
				View view = super.getView(position, convertView, parent);
				((CheckBox) view.findViewById(R.id.material_check)).setChecked(materialList.isItemChecked(position));
				return view;
			}
		};
		materialList.setAdapter(materialAdapter);
		materialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has toggled the row's choice; the row's box follows it.
				materialAdapter.notifyDataSetChanged();
			}
		});
		Intent intent = getIntent();
		// In show mode no request is made and every handed-in row starts checked, so confirming
		// without changes returns the same rows.
		if (intent.getBooleanExtra("show", false)) {
			materials.addAll((List<Map<String, Object>>) intent.getBundleExtra("data").getSerializable("selected"));
			for (int i = 0; i < materials.size(); i++) {
				materialList.setItemChecked(i, true);
			}
			materialAdapter.notifyDataSetChanged();
			updateView(materialList, noneDataView, materials);
		} else {
			getHttpData(intent.getStringExtra("type"), intent.getStringExtra("area"), intent.getStringExtra("plant"),
					intent.getStringExtra("starTime"), intent.getStringExtra("endTime"));
		}
	}

	private void getHttpData(String type, String area, String plant, String starTime, String endTime) {
		try {
			String t = MessageUtil.getTimeStamp();
			String r = MessageUtil.getRandomString(9);
			// Each value is concatenated as is, so a missing extra is sent as the text "null"
			// inside its CDATA.
			String content = "<xml><company><![CDATA[" + mBaseApplication.getCompany() + "]]></company><type><![CDATA[" + type + "]]></type><area><![CDATA[" + area + "]]></area><plant><![CDATA[" + plant + "]]></plant><starTime><![CDATA[" + starTime + "]]></starTime><endTime><![CDATA[" + endTime + "]]></endTime></xml>";
			String postData = MessageUtil.packagePostData(content, t, r);
			Log.e(TAG, postData);
			HttpTaskHelperImpl task = new HttpTaskHelperImpl();
			task.setTaskType(Constants.TYPE_GET_CONSUME_MATERIAL);
			task.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_CONSUME_MATERIAL);
			AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(this, new AsyncTaskCallback() {
				@Override
				public void OnTaskBegin() {
				}
				@Override
				public void OnTaskCancle() {
				}
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String json = String.valueOf(result);
						Log.e(TAG, "请求结果:" + json);
						// A body of just "failed", spaces aside, is the failure answer; anything
						// else is parsed into rows and appended.
						if ("failed".equals(json.trim())) {
							DisplayToast("数据加载失败！");
						} else {
							materials.addAll(MessageUtil.packageHttpResult(gson, json));
							materialAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even when parsing throws, so the empty-list image always matches
						// what the list holds.
						updateView(materialList, noneDataView, materials);
					}
				}
				@Override
				public void OnTaskFailed() {
					// The list stays as it was, and the empty-list image is not updated.
					DisplayToast("数据加载失败");
				}
			}, task);
			// The timestamp and random string used to pack the body are sent along with it.
			mAsyncTaskHandler.execute(postData, t, r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
