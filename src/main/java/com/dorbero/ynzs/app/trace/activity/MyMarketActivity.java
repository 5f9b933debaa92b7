/*
 * Lists supply and sale records for the user's company in a pull-to-refresh list that opens from
 * the local cache alone and reaches the server only when the user pulls. getHttpData sends the
 * company and the current row count as an offset, then replaces or extends the shared markets list
 * from the reply. onActivityResult chains two screens by request code: a result for 9999 launches
 * PluckCreateActivity_, and that screen's result for 9251 puts the returned record at the top of
 * the list.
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
import com.dorbero.ynzs.app.trace.adapter.MarketTimerAdapter;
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
 * 我的供销
 */
@EActivity(R.layout.activity_my_market)
public class MyMarketActivity extends BaseActivity {

    private String TAG = getActivityName();
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;
    @ViewById(R.id.market_list)
    PullToRefreshListView marketList;
    @ViewById(R.id.none_list_img)
    ImageView noneDataView;
    /**
     * Built once in initMarkets and afterwards only changed in place, since the adapter, the
     * network callbacks and onActivityResult all work on this object.
     */
    private LinkedList<Map<String, Object>> markets = null;
    private MarketTimerAdapter marketTimerAdapter = null;

    @Click(R.id.addMarket)
    void addMarket() {
        // The add button only shows a not-available notice; no screen is opened from here.
        DisplayToast("该功能暂未开放");
    }

    @AfterViews
    void initViews() {
        titleView.setText("供销");
        /** 设置刷新Loading */
        marketList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        marketList.setMode(PullToRefreshBase.Mode.BOTH);
        marketList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean isPullDown = (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
                // Requests here are keyed by the company from the application object, not by the
                // login account.
                getHttpData(mBaseApplication.getCompany(), isPullDown);
            }
        });

        // No request is made on open; the list shows only what the "markets" cache holds until the
        // user pulls.
        initMarkets();
        updateView(marketList, noneDataView, markets);
    }


    /**
     * 初始化供销列表数据
     */
    private void initMarkets() {
        markets = (LinkedList<Map<String, Object>>) mCache.getAsObject("markets");
        if (markets == null) {
            markets = new LinkedList<>();
        }
        marketTimerAdapter = new MarketTimerAdapter(getBaseContext(), markets);
        marketList.setAdapter(marketTimerAdapter);
        marketTimerAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void getHttpData(String company, final boolean isPullDown) {
        try {
            // A reload clears first, so the page value sent below is 0; a pull from the bottom
            // sends the current count, e.g. 15 after one page of 15 rows.
            if (isPullDown) {
                markets.clear();
                marketTimerAdapter.notifyDataSetChanged();
            }
            String timeStamp = MessageUtil.getTimeStamp();
            String nonce_str = MessageUtil.getRandomString(9);
            String message = "<xml>" +
                    "<page><![CDATA[" + markets.size() + "]]></page>" +
                    "<company><![CDATA[" + company + "]]></company>" +
                    "</xml>";
            message = MessageUtil.packagePostData(message, timeStamp, nonce_str);
            Log.e(TAG, message);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_COMPANY_PLUCKS);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_PLUCKS);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                    marketList.onRefreshComplete();
                    updateView(marketList, noneDataView, markets);
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + resultStr);
                        // The body "failed", after trimming, is the server's error reply.
                        if ("failed".equals(resultStr.trim())) {
                            DisplayToast("数据加载失败");
                        } else {
                            LinkedList<Map<String, Object>> records = MessageUtil.packageHttpResult(gson, resultStr);
                            System.err.println("返回的结果:L:" + records.size());
                            // An empty page leaves the list untouched, so reaching the end of the
                            // data shows no change.
                            if (records.size() > 0) {
                                // Clears again so rows appended while the reload was in flight do
                                // not stay ahead of the new first page, then writes the cleared
                                // list under the "markets" key that initMarkets reads.
                                if (isPullDown) {
                                    markets.clear();
                                    mCache.put("markets", markets);
                                }
                                markets.addAll(records);
                                marketTimerAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    } finally {
                        marketList.onRefreshComplete();
                        updateView(marketList, noneDataView, markets);
                    }
                }

                @Override
                public void OnTaskCancle() {
                    // Cancel here also updates the empty-list image, as the failure and completion
                    // paths do.
                    marketList.onRefreshComplete();
                    updateView(marketList, noneDataView, markets);
                }
            }, httpTaskHelper).execute(new String[]{message, timeStamp, nonce_str});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes get through: Activity.RESULT_OK is -1 and RESULT_CANCELED is
        // 0, so both are ignored and a handled screen must return a positive code.
        if (resultCode > 0) {
            switch (requestCode) {
                case 9251:
                    Log.e(TAG, "结果码:" + resultCode);
                    // The returned intent must be non-null and carry a serializable map under
                    // "pluck", or the cast and addFirst fail.
                    Map<String, Object> pluck = (Map<String, Object>) data.getSerializableExtra("pluck");
                    // addFirst puts the new record above the ones already loaded; it is not
                    // written to the cache here.
                    markets.addFirst(pluck);
                    marketTimerAdapter.notifyDataSetChanged();
                    break;
                case 9999: {
                    // Forwards the "plant" value returned for request 9999 to the create screen,
                    // together with a markets.html page URL, and waits for its result under 9251.
                    Intent mIntent = new Intent(this, PluckCreateActivity_.class);
                    mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "markets.html");
                    mIntent.putExtra("plant", data.getStringExtra("plant"));
                    startActivityForResult(mIntent, 9251);
                }
                break;
            }
        }
    }
}
