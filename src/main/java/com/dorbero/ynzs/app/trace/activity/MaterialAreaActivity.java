/*
 * Shows the logged-in user's raw-material production areas in a pull-to-refresh list that loads in
 * pages from the server. initViews configures the list and calls initAreas, which binds the
 * adapter to the shared areas list and starts the first load; later pulls call the same loaders.
 * Company logins load through getHttpData by company, and other logins through getFarmerHttpData
 * by the account's elec code. Both loaders send an XML request packaged with a timestamp and
 * nonce, and on success they append the parsed rows to areas and refresh the adapter. Tapping a
 * row opens the area management screen with that row's serial, name and authors.
 */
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.MaterialAreaListAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_materialarea)
public class MaterialAreaActivity extends BaseActivity {
    private String TAG = getActivityName();
    @ViewById(R.id.area_list)
    PullToRefreshListView areaList;
    @ViewById(R.id.none_list_img)
    ImageView noneDataView;
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @Click(R.id.gBtnBack)
    void closeActivity() {
        this.finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("原料产区");
        areaList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // BOTH allows a pull from the top to reload and a pull from the bottom to fetch more rows.
        areaList.setMode(PullToRefreshBase.Mode.BOTH);
        areaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a pull from the top counts as a reload. A pull from the bottom leaves
                // isPull false, so the results are appended to the existing rows.
                boolean isPull = false;
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    isPull = true;
                }
                if (mBaseApplication.isLoginType_company()) {
                    getHttpData(mBaseApplication.getCompany(), isPull);
                } else {
                    getFarmerHttpData(mBaseApplication.getLoginAccount().getElecCode(), isPull);
                }
            }
        });
        initAreas();
        // Reflects whatever areas holds when initAreas returns; the load callbacks call updateView
        // again when they end.
        updateView(areaList, noneDataView, areas);
    }

    /**
     * The single backing list shared by the adapter and both loaders. It is assigned only in
     * initAreas and afterwards only mutated in place, so the adapter keeps seeing the current
     * rows.
     */
    private ArrayList<Map<String, Object>> areas = null;
    private MaterialAreaListAdapter materialAreaListAdapter = null;

    private void initAreas() {
        mCache.clear();
        areas = (ArrayList<Map<String, Object>>) mCache.getAsObject("areas");
        // A missing cache entry falls back to an empty list, so the adapter always gets a non-null
        // list.
        if (areas == null) {
            areas = new ArrayList<Map<String, Object>>();
        }
        materialAreaListAdapter = new MaterialAreaListAdapter(getBaseContext(), areas, R.layout.ad_material_area_list_item);
        areaList.setAdapter(materialAreaListAdapter);
        materialAreaListAdapter.notifyDataSetChanged();

        // The first load is treated as a reload (isPull true), so the list is cleared and the
        // request sends page 0.
        if (mBaseApplication.isLoginType_company()) {
            getHttpData(mBaseApplication.getCompany(), true);
        } else {
            getFarmerHttpData(mBaseApplication.getLoginAccount().getElecCode(), true);
        }
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position runs one ahead of the areas index, so position 1 reads areas.get(0).
                // Each row map needs serial, name and authors, otherwise toString fails on a null.
                mIntent = new Intent(getBaseContext(), MaterialAreaManageActivity_.class);
                mIntent.putExtra("serial", areas.get(position - 1).get("serial").toString());
                mIntent.putExtra("name", areas.get(position - 1).get("name").toString());
                mIntent.putExtra("authors", areas.get(position - 1).get("authors").toString());
                startActivity(mIntent);
            }
        });
    }

    private void getHttpData(String company, final boolean isPull) {
        try {
            // A reload empties the list before the request, so the page sent below is 0 and no
            // stale rows show in the meantime.
            if (isPull) {
                areas.clear();
                materialAreaListAdapter.notifyDataSetChanged();
            }
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // page carries the current row count: 0 on a reload, or 20 when a bottom pull follows
            // 20 loaded rows.
            String messageRequest = "<xml>" +
                    "<page><![CDATA[" + areas.size() + "]]></page>" +
                    "<company><![CDATA[" + company + "]]></company></xml>";
            // The same timestamp and nonce are also passed to execute below, along with the
            // packaged body.
            String postData = MessageUtil.packagePostData(messageRequest, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_COMPANY_AREA);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_AREA);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(MaterialAreaActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskComplete(Object taskResult) {
                    try {
                        String result = String.valueOf(taskResult);
                        Log.e(TAG, "请求结果:" + result);
                        // The task reports failure as the text failed; anything else is parsed as
                        // area rows.
                        if ("failed".equals(result.trim())) {
                            DisplayToast("数据加载失败");
                        } else {
                            LinkedList<Map<String, Object>> areasResult = MessageUtil.packageHttpResult(gson, result);
                            System.err.println("返回的结果:L:" + areasResult.size());
                            // An empty reply changes nothing, so a bottom pull past the last row
                            // leaves the list as it is. Because a reload already cleared areas
                            // above, an empty reply to a reload leaves the list empty.
                            if (areasResult.size() > 0) {
                                if (isPull) {
                                    // Clears again before adding so that reload results replace
                                    // the list, then stores the list under the key that initAreas
                                    // reads.
                                    areas.clear();
                                    mCache.put("areas", areas);
                                }
                                areas.addAll(areasResult);
                                materialAreaListAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    } finally {
                        areaList.onRefreshComplete();
                        updateView(areaList, noneDataView, areas);
                    }
                }

                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                    areaList.onRefreshComplete();
                    updateView(areaList, noneDataView, areas);
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskCancle() {
                    areaList.onRefreshComplete();
                }
            }, httpTaskHelper).execute(postData, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from getHttpData only in the farmer element, the task type and the endpoint. The
     * paging, clearing and callback handling are the same.
     */
    private void getFarmerHttpData(String farmer, final boolean isPull) {
        try {
            if (isPull) {
                areas.clear();
                materialAreaListAdapter.notifyDataSetChanged();
            }
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String messageRequest = "<xml>" +
                    "<page><![CDATA[" + areas.size() + "]]></page>" +
                    "<farmer><![CDATA[" + farmer + "]]></farmer></xml>";
            String postData = MessageUtil.packagePostData(messageRequest, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_COMPANY_FARMER_AREA);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_FARMER_AREA);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(MaterialAreaActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskComplete(Object taskResult) {
                    try {
                        String result = String.valueOf(taskResult);
                        Log.e(TAG, "请求结果:" + result);
                        if ("failed".equals(result.trim())) {
                            DisplayToast("数据加载失败");
                        } else {
                            LinkedList<Map<String, Object>> areasResult = MessageUtil.packageHttpResult(gson, result);
                            System.err.println("返回的结果:L:" + areasResult.size());
                            if (areasResult.size() > 0) {
                                if (isPull) {
                                    areas.clear();
                                    mCache.put("areas", areas);
                                }
                                areas.addAll(areasResult);
                                materialAreaListAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    } finally {
                        areaList.onRefreshComplete();
                        updateView(areaList, noneDataView, areas);
                    }
                }

                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                    areaList.onRefreshComplete();
                    updateView(areaList, noneDataView, areas);
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskCancle() {
                    areaList.onRefreshComplete();
                }
            }, httpTaskHelper).execute(postData, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
