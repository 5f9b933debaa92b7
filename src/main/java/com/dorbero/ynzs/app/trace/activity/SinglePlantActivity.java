/*
 * Lists single plants in a pull-to-refresh list, asking the company plant service for a company
 * login and the farmer plant service otherwise. getHttpData builds one page request from the
 * number of rows already held, and its callback refills or extends the plants list that the
 * SimpleAdapter reads. Tapping a row passes that plant's serial, name, num and authors to
 * SinglePlantManageActivity_. A company login can also open the creation page with request code
 * 9241, and the saved plant returned to onActivityResult goes to the top of the list.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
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

/**
 * 单株产品: the company's plants, or for a farmer the plants the farmer is authorised for; a plant
 * opens its daily management, and a company adds plants on a web page.
 */
@EActivity(R.layout.activity_plucks)
public class SinglePlantActivity extends BaseActivity {

    private String TAG = getActivityName();

    @ViewById(R.id.pluck_list)
    PullToRefreshListView plantList;

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.create_pluck)
    ImageView addImageView;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    /**
     * Created with the activity and never replaced, because plantListAdapter is built over this
     * same object; clear, addAll and addFirst keep it in place.
     */
    private LinkedList<Map<String, Object>> plants = new LinkedList<Map<String, Object>>();
    private SimpleAdapter plantListAdapter = null;

    @Click(R.id.goBack)
    void closeActivity() {
        finish();
    }

    @Click(R.id.create_pluck)
    void createPlantActivity() {
        // 9241 ties this launch to the check in onActivityResult.
        mIntent = new Intent(this, SinglePlantCreateActivity_.class);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "singlePlant.html");
        startActivityForResult(mIntent, 9241);
    }

    @AfterViews
    void initViews() {
        titleView.setText("单株产品");
        // A new plant is saved under the login's company, so only company logins add plants.
        addImageView.setVisibility(mBaseApplication.isLoginType_company() ? View.VISIBLE : View.GONE);
        plantList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // Pulling from the start reloads, and pulling from the end asks for more.
        plantList.setMode(PullToRefreshBase.Mode.BOTH);
        plantList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHttpData(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        // SimpleAdapter fills each row by key: name, num, areaName and brief go to the four text
        // views in that order.
        plantListAdapter = new SimpleAdapter(getBaseContext(), plants, R.layout.ad_singleplant_list_item,
                new String[]{"name", "num", "areaName", "brief"},
                new int[]{R.id.plant_item_name, R.id.plant_num, R.id.plant_area, R.id.plant_brief});
        plantList.setAdapter(plantListAdapter);
        plantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the list's header.
                Map<String, Object> plant = plants.get(position - 1);
                mIntent = new Intent(getBaseContext(), SinglePlantManageActivity_.class);
                // Each row must hold serial, name, num and authors; a missing key makes toString
                // throw a NullPointerException here.
                mIntent.putExtra("serial", plant.get("serial").toString());
                mIntent.putExtra("name", plant.get("name").toString());
                mIntent.putExtra("num", plant.get("num").toString());
                mIntent.putExtra("authors", plant.get("authors").toString());
                startActivity(mIntent);
            }
        });
        // The first load is a reload, so the list is cleared and page 0 is requested.
        getHttpData(true);
        updateView(plantList, noneDataView, plants);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes above 0 count (RESULT_OK is -1, RESULT_CANCELED is 0); the "plant"
        // extra must be a serializable map, and it is shown first.
        if (resultCode > 0 && requestCode == 9241) {
            plants.addFirst((Map<String, Object>) data.getSerializableExtra("plant"));
            plantListAdapter.notifyDataSetChanged();
            updateView(plantList, noneDataView, plants);
        }
    }

    /**
     * One page of plants (the page value is the number of rows held); a company asks by company,
     * a farmer by the account's code.
     */
    private void getHttpData(final boolean isPull) {
        try {
            if (isPull) {
                plants.clear();
            }
            // The login type is read once per request, so the body, the task type and the service
            // address all agree.
            boolean company = mBaseApplication.isLoginType_company();
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // Example: a farmer login holding 15 rows sends page 15 with its elec code as farmer;
            // a company login on reload sends page 0 with its company.
            String postData = "<xml><page><![CDATA[" + plants.size() + "]]></page>" + (company
                    ? "<company><![CDATA[" + mBaseApplication.getCompany() + "]]></company></xml>"
                    : "<farmer><![CDATA[" + mBaseApplication.getLoginAccount().getElecCode() + "]]></farmer></xml>");
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(company ? Constants.TYPE_GET_COMPANY_PLANT : Constants.TYPE_GET_COMPANY_FARMER_PLANT);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + (company ? Constants.GET_COMPANY_PLANT : Constants.GET_COMPANY_FARMER_PLANT));
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    // A failed task stops the spinner and shows a toast without touching the list.
                    plantList.onRefreshComplete();
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String httpResult = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + httpResult);
                        if ("failed".equals(httpResult.trim())) {
                            DisplayToast("数据加载失败");
                        } else {
                            LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult(gson, httpResult);
                            // A reload clears the list again whatever the reply holds; on a
                            // load-more an empty page adds nothing and the list stays as it was.
                            if (isPull) {
                                plants.clear();
                            }
                            plants.addAll(content);
                            plantListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block always stops the spinner and updates the empty-state
                        // view, parse errors included.
                        plantList.onRefreshComplete();
                        updateView(plantList, noneDataView, plants);
                    }
                }

                @Override
                public void OnTaskCancle() {
                    plantList.onRefreshComplete();
                }

                @Override
                public void OnTaskBegin() {
                }
            }, httpTaskHelper).execute(postData, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
