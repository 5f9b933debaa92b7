/*
 * Shows product stock as a pull-to-refresh list, either company-wide or for one warehouse,
 * depending on the "stockType" extra. That choice is fixed in initViews and picks the endpoint,
 * the task type, the cache key ("stocks" or "sumstocks") and the house value sent, which is empty
 * for the company-wide view. Requests page through the list by current row count, clearing it on a
 * refresh from the top and appending on load-more. The header option opens the stock record screen
 * for the same warehouse.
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
import com.dorbero.ynzs.app.trace.adapter.ProductStockAdapter;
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
 * 产品库存列表
 */
@EActivity(R.layout.activity_product_stock)
public class ProductStockActivity extends BaseActivity {

    @ViewById(R.id.stock_list)
    PullToRefreshListView stockList;                //列表框架

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;                             //标题

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;                         //无数据视图

    @ViewById(R.id.other_option)
    TextView otherOption;

    private String TAG = getActivityName();
    private LinkedList<Map<String, Object>> stocks = null;
    private ProductStockAdapter productStockAdapter = null;
    /**
     * Stays empty unless stockType is "house"; every request sends it, and seeStockRecord reads
     * it.
     */
    private String house = "";
    /**
     * Overwritten in initViews by the intent extra; any value other than "house", including null
     * when the extra is absent, selects the company-wide view.
     */
    private String stockType = "all";


    @Click(R.id.goBack)
    void closeActivity() {
        finish();
    }

    @Click(R.id.other_option)
    void seeStockRecord() {
        // When house is set it must hold digits, because Integer.valueOf throws
        // NumberFormatException otherwise.
        mIntent = new Intent(this, StockOptionActivity_.class);
        // house is parsed as an integer here; company-wide (house "") sends 0, all warehouses.
        mIntent.putExtra("house", "".equals(house) ? 0 : Integer.valueOf(house));
        startActivity(mIntent);
    }

    @AfterViews
    void initViews() {
        stockType = getIntent().getStringExtra("stockType");
        otherOption.setText("库存记录");
        titleView.setText("产品总库存");
        // Only the warehouse view reads the house and housename extras; the company-wide view
        // keeps the default title and an empty house.
        if ("house".equals(stockType)) {
            house = getIntent().getStringExtra("house");
            titleView.setText(getIntent().getStringExtra("housename"));
        }
        stockList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        stockList.setMode(PullToRefreshBase.Mode.BOTH);
        stockList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHttpData(mBaseApplication.getCompany(), refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });

        initStocks();
        getHttpData(mBaseApplication.getCompany(), true);
        updateView(stockList, noneDataView, stocks);
    }

    private void initStocks() {
        // Each view has its own cache key, so warehouse rows and company totals are kept apart; a
        // missing entry falls back to an empty list.
        stocks = (LinkedList<Map<String, Object>>) mCache.getAsObject("house".equals(stockType) ? "stocks" : "sumstocks");
        if (stocks == null) {
            stocks = new LinkedList<>();
        }

        productStockAdapter = new ProductStockAdapter(getBaseContext(), stocks, R.layout.ad_product_stock_list_item);
        stockList.setAdapter(productStockAdapter);
        productStockAdapter.notifyDataSetChanged();
    }

    private void getHttpData(String company, boolean isPull) {
        try {
            // A refresh empties the list so that the page value below is 0; the adapter is not
            // notified at this point.
            if (isPull) {
                stocks.clear();
            }

            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // page carries the current row count (for example, 15 after a first reply of 15 rows),
            // and house is empty for the company-wide view.
            String apiMessage = "<xml><page><![CDATA[" + stocks.size() + "]]></page>" +
                    "<company><![CDATA[" + company + "]]></company>" +
                    "<house><![CDATA[" + house + "]]></house></xml>";
            apiMessage = MessageUtil.packagePostData(apiMessage, timestamp, nonce);
            Log.e(TAG, apiMessage);

            HttpTaskHelperImpl mTaskImpl = new HttpTaskHelperImpl();
            // The same stockType test picks both the task type and the endpoint, so the two always
            // match.
            mTaskImpl.setTaskType("house".equals(stockType) ? Constants.TYPE_GET_COMPANY_HOUSE_PRODUCT_STOCK : Constants.TYPE_GET_COMPANY_PRODUCT_STOCK);
            mTaskImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + ("house".equals(stockType) ? Constants.GET_COMPANY_HOUSE_PRODUCT_STOCK : Constants.GET_COMPANY_PRODUCT_STOCK));
            Log.e(TAG, mTaskImpl.getSoap_serviceURL());

            AsyncTaskHandler mTaskHandler = new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    // A failed request only stops the spinner and shows a toast; the list and the
                    // empty view are left as they were.
                    stockList.onRefreshComplete();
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
                            // Rows are added only when the reply holds some; on a refresh the list
                            // is cleared again and stored under the view's cache key before the
                            // new rows are appended.
                            if (content.size() > 0) {
                                if (isPull) {
                                    stocks.clear();
                                    mCache.put("house".equals(stockType) ? "stocks" : "sumstocks", stocks);
                                }
                                stocks.addAll(content);
                                productStockAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // A parse error is only logged and no toast is shown, but the finally
                        // block still ends the refresh and updates the view.
                        e.printStackTrace();
                    } finally {
                        stockList.onRefreshComplete();
                        updateView(stockList, noneDataView, stocks);
                    }
                }


                @Override
                public void OnTaskCancle() {
                    stockList.onRefreshComplete();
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
}
