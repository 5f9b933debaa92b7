/*
 * Lists the company's single-plant pick records, with pull-to-refresh at both ends. Pulling from
 * the top clears the list and requests the first page. Pulling from the bottom requests more,
 * using the current row count as the page value, and appends what comes back. The create button
 * opens the scanner (request 9999), whose result opens the pick web screen (request 9251); the
 * record that screen returns goes to the top of the list. The adapter and the requests share the
 * one plucks list, and each change to it is followed by notifyDataSetChanged.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.PlucksListAdapter;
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
 * 单株信息管理
 */
@EActivity(R.layout.activity_plucks)
public class PlucksActivity extends BaseActivity {

    @ViewById(R.id.pluck_list)
    PullToRefreshListView pluckList;                //列表框架

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;                             //标题

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;                         //无数据视图

    private String TAG = getActivityName();
    private LinkedList<Map<String, Object>> plucks = null;
    private PlucksListAdapter plucksListAdapter = null;

    @Click(R.id.goBack)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("单株采摘");
        pluckList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        pluckList.setMode(PullToRefreshBase.Mode.BOTH);
        // PULL_FROM_START is a refresh from the top, which resets the list; PULL_FROM_END loads
        // the next page.
        pluckList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHttpData(mBaseApplication.getCompany(), refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        initPlucks();
        getHttpData(mBaseApplication.getCompany(), true);
        // This runs before the response arrives, so it reflects the list as it is before the
        // request; the callbacks call updateView again when the request ends.
        updateView(pluckList, noneDataView, plucks);
    }

    private void initPlucks() {
        mCache.clear();
        // The cached object is cast unchecked to a LinkedList of maps; when nothing is stored, a
        // new empty list is used, so plucks is not null after this method.
        plucks = (LinkedList<Map<String, Object>>) mCache.getAsObject("plucks");
        if (plucks == null) {
            plucks = new LinkedList<>();
        }

        plucksListAdapter = new PlucksListAdapter(getBaseContext(), plucks, R.layout.ad_plucks_list_item);
        pluckList.setAdapter(plucksListAdapter);
        plucksListAdapter.notifyDataSetChanged();
    }

    private void getHttpData(String company, boolean isPull) {
        try {
            // Clearing first makes plucks.size() 0 below, so a refresh always asks for page 0; the
            // adapter is told at once so it stops showing the removed rows.
            if (isPull) {
                plucks.clear();
                plucksListAdapter.notifyDataSetChanged();
            }

            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // The page value is the number of rows already held; for example, after 20 rows a
            // load-more sends 20.
            String apiMessage = "<xml><page><![CDATA[" + plucks.size() + "]]></page>" +
                    "<company><![CDATA[" + company + "]]></company></xml>";
            apiMessage = MessageUtil.packagePostData(apiMessage, timestamp, nonce);
            Log.e(TAG, apiMessage);

            HttpTaskHelperImpl mTaskImpl = new HttpTaskHelperImpl();
            mTaskImpl.setTaskType(Constants.TYPE_GET_COMPANY_PLUCKS);
            mTaskImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_PLUCKS);
            Log.e(TAG, mTaskImpl.getSoap_serviceURL());

            AsyncTaskHandler mTaskHandler = new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    pluckList.onRefreshComplete();
                    updateView(pluckList, noneDataView, plucks);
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
                            LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult(
                                    gson, httpResult);
                            System.err.println("返回的结果:L:" + content.size());
                            // An empty reply leaves the list untouched, so an empty refresh keeps
                            // the already cleared list and a load-more past the end adds nothing.
                            if (content.size() > 0) {
                                if (isPull) {
                                    plucks.clear();
                                    mCache.put("plucks", plucks);
                                }
                                plucks.addAll(content);
                                plucksListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    } finally {
                        // Runs after success, a "failed" reply and parse errors alike, so the
                        // refresh spinner stops and the empty-data view is updated in each case.
                        pluckList.onRefreshComplete();
                        updateView(pluckList, noneDataView, plucks);
                    }
                }


                @Override
                public void OnTaskCancle() {
                    pluckList.onRefreshComplete();
                }

                @Override
                public void OnTaskBegin() {

                }
            }, mTaskImpl);
            mTaskHandler.execute(apiMessage, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.create_btn)
    void creatPluckActivity() {
        Intent mIntent = new Intent(this, CaptureActivity_.class);
        mIntent.putExtra("scanType", "plucks");
        startActivityForResult(mIntent, 9999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes are handled, so RESULT_OK (-1) and RESULT_CANCELED (0) from
        // either screen are ignored.
        if (resultCode > 0) {
            switch (requestCode) {
                case 9999: {
                    // Scanner result: the scanned "plant" value goes to the pick web screen
                    // together with the page URL, and that screen's result comes back as request
                    // 9251.
                    Intent mIntent = new Intent(this, PluckCreateActivity_.class);
                    mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "plucks.html");
                    mIntent.putExtra("plant", data.getStringExtra("plant"));
                    startActivityForResult(mIntent, 9251);
                    break;
                }
                case 9251: {
                    Log.e(TAG, "结果码:" + resultCode);
                    // The new record arrives as a serializable map and is inserted at the head, so
                    // the newest pick shows first without a reload.
                    Map<String, Object> pluck = (Map<String, Object>) data.getSerializableExtra("pluck");
                    plucks.addFirst(pluck);
                    plucksListAdapter.notifyDataSetChanged();
                    updateView(pluckList, noneDataView, plucks);
                    break;
                }
            }
        }
    }

}
