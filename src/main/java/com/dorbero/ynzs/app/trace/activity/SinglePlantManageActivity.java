/*
 * Shows the management actions for one plant, received from SinglePlantActivity as the serial,
 * name, num and authors extras. initViews reads those extras, binds the grid to manageOptions and
 * asks the plant action service once for that serial and the login's company. The reply fills
 * manageOptions, and a company login gets one authorisation entry appended last. A tapped entry
 * opens the record form for that action, or the author list for the authorisation entry, and the
 * top-right option opens the plant's record history.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.GridViewMenuAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Daily management of one plant, as MaterialAreaManageActivity's for an area: a grid of the
 * management actions (a company also gets the plant's authorisation) and the plant's records.
 */
@EActivity(R.layout.activity_singleplant_manage)
public class SinglePlantManageActivity extends BaseActivity {

    private String TAG = getActivityName();

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.other_option)
    TextView otherOption;

    @ViewById(R.id.manageGridview)
    MyGridView manageGridview;

    @ViewById(R.id.plant_name)
    TextView plantName;

    /**
     * Set from the "serial" extra in initViews and used in the request and in every screen
     * launched from here; it is empty until then.
     */
    private String plantSerial = "";
    /**
     * Filled only by the request callback and never cleared, so each further call of getHttpData
     * would add the actions again.
     */
    private ArrayList<Map<String, Object>> manageOptions = new ArrayList<Map<String, Object>>();
    private GridViewMenuAdapter gridViewMenuAdapter = null;

    @Click(R.id.goBack)
    void closeActivity() {
        finish();
    }

    @Click(R.id.other_option)
    void showManageRecordActivity() {
        // The record history gets the plant's name and serial.
        mIntent = new Intent(this, SinglePlantManageRecordActivity_.class);
        mIntent.putExtra("name", getIntent().getStringExtra("name"));
        mIntent.putExtra("serial", plantSerial);
        startActivity(mIntent);
    }

    @AfterViews
    void initViews() {
        titleView.setText("日常管理");
        otherOption.setText("操作记录");
        plantName.setText(getIntent().getStringExtra("name"));
        plantSerial = getIntent().getStringExtra("serial");
        gridViewMenuAdapter = new GridViewMenuAdapter(getBaseContext(), manageOptions);
        manageGridview.setAdapter(gridViewMenuAdapter);
        manageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An action opens its record page, the authorisation entry the plant's farmers.
                if (manageOptions.get(position).get("name").toString().indexOf("授权") < 0) {
                    mIntent = new Intent(getBaseContext(), SinglePlantManageRecordCreateActivity_.class);
                    // The tapped entry's name becomes the form's "action", and the form loads the
                    // plant management page with this plant's name, num and serial.
                    mIntent.putExtra("action", manageOptions.get(position).get("name").toString());
                    mIntent.putExtra("name", getIntent().getStringExtra("name"));
                    mIntent.putExtra("num", getIntent().getStringExtra("num"));
                    mIntent.putExtra("serial", plantSerial);
                    mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "plantManage.html");
                } else {
                    mIntent = new Intent(getBaseContext(), AuthorListActivity_.class);
                    // The author list is told the data type is plant and gets the serial as obj,
                    // along with the authors text passed in by SinglePlantActivity.
                    mIntent.putExtra("dataType", "plant");
                    mIntent.putExtra("obj", plantSerial);
                    mIntent.putExtra("authors", getIntent().getStringExtra("authors"));
                }
                startActivity(mIntent);
            }
        });
        getHttpData();
    }

    /**
     * 获取单株管理操作
     */
    private void getHttpData() {
        try {
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // The body holds the plant's serial and the login's company with no page value,
            // because the action list is requested only once.
            String postData = "<xml><serial><![CDATA[" + plantSerial + "]]></serial>" +
                    "<company><![CDATA[" + mBaseApplication.getCompany() + "]]></company></xml>";
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_COMPANY_PLANT_ACTION_SUPPORT);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.COMPANY_PLANT_ACTION_SUPPORT);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    // A failed request leaves the grid empty and only shows a toast.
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
                            // Server actions come first in the grid, in the reply's order.
                            manageOptions.addAll(MessageUtil.packageHttpResult(gson, httpResult));
                            // The authorisation entry is built locally and appended after the
                            // server's actions, for a company login only.
                            if (mBaseApplication.isLoginType_company()) {
                                Map<String, Object> authorMenu = new HashMap<String, Object>();
                                authorMenu.put("name", "单株授权");
                                authorMenu.put("icon", "http://statics.vendor.example/2016/skin/i/author.png");
                                manageOptions.add(authorMenu);
                            }
                            gridViewMenuAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskCancle() {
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
