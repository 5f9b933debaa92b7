/*
 * Shows a company's sales in a pull-to-refresh list and pages them in from the sales service.
 * initViews reads any list cached under "sales", binds it to a SalesListAdapter and starts a
 * reload. Each pull down or up calls getHttpData, whose callback appends the returned rows to the
 * same LinkedList the adapter holds and then updates the empty-state view. A sale saved on the web
 * form launched with request code 9261 comes back through onActivityResult and is put at the head
 * of that list.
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
import com.dorbero.ynzs.app.trace.adapter.SalesListAdapter;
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
 * 产品销售: pull-to-refresh list of the company's sales, seeded from the cache; a new sale is made on
 * the sales web form and shows first.
 */
@EActivity(R.layout.activity_sales)
public class SalesActivity extends BaseActivity {

    /**
     * Log tag from getActivityName(), used for every request and response log in this screen.
     */
    private String TAG = getActivityName();

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    @ViewById(R.id.sales_list)
    PullToRefreshListView salesList;

    /**
     * Shared by the adapter, the paging request and onActivityResult; it is assigned only in
     * initViews, so later changes must go through this same object for the adapter to see them.
     */
    private LinkedList<Map<String, Object>> sales = null;

    private SalesListAdapter salesAdapter = null;

    @Click(R.id.closeActivity)
    void closeActivity() {
        finish();
    }

    @Click(R.id.createSale)
    void createSaleActivity() {
        // The page address goes in the "url" extra; 9261 is the request code onActivityResult
        // checks before treating the result as a new sale.
        mIntent = new Intent(this, SalesCreateActivity_.class);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "sales.html");
        startActivityForResult(mIntent, 9261);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only result codes from
        // RESULT_FIRST_USER upward count as a saved sale; the "sale" extra must then hold a
        // serializable map.
        if (resultCode > 0 && requestCode == 9261) {
            sales.addFirst((Map<String, Object>) data.getSerializableExtra("sale"));
            salesAdapter.notifyDataSetChanged();
            updateView(salesList, noneDataView, sales);
        }
    }

    @AfterViews
    void initViews() {
        titleView.setText("产品销售");
        salesList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // Mode.BOTH enables both gestures: pulling from the start reloads, and pulling from the
        // end loads the next page.
        salesList.setMode(PullToRefreshBase.Mode.BOTH);
        salesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHttpData(mBaseApplication.getCompany(), refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        // A missing cache entry gives null, which is replaced by an empty list so the adapter is
        // never built on null.
        sales = (LinkedList<Map<String, Object>>) mCache.getAsObject("sales");
        if (sales == null) {
            sales = new LinkedList<Map<String, Object>>();
        }
        salesAdapter = new SalesListAdapter(getBaseContext(), sales, R.layout.ad_sales_list_item);
        salesList.setAdapter(salesAdapter);
        getHttpData(mBaseApplication.getCompany(), true);
        // This runs at once with the list as it stands; the request callback runs updateView again
        // when the reply arrives.
        updateView(salesList, noneDataView, sales);
    }

    private void getHttpData(String company, final boolean isPull) {
        try {
            // A reload starts from page 0; a load-more sends the count already shown.
            if (isPull) sales.clear();
            // The same timestamp and nonce used to pack the body are passed again to execute, so
            // the request task receives them together with it.
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String postData = "<xml><page><![CDATA[" + sales.size() + "]]></page>"
                    + "<company><![CDATA[" + company + "]]></company></xml>";
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl http = new HttpTaskHelperImpl();
            http.setTaskType(Constants.TYPE_GET_COMPANY_SALES);
            http.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_SALES);
            Log.e(TAG, http.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String httpResult = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + httpResult);
                        // The task reports failure as the text "failed"; any other text is parsed
                        // into rows by packageHttpResult with the activity's gson.
                        if ("failed".equals(httpResult.trim())) {
                            DisplayToast("数据加载失败");
                        } else {
                            LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult(gson, httpResult);
                            // An empty page changes nothing, so a load-more past the last row
                            // leaves the list as it was.
                            if (content.size() > 0) {
                                if (isPull) {
                                    // On a reload that returned rows, the list is emptied again
                                    // and put in the cache under the key initViews reads, before
                                    // the new rows are appended.
                                    sales.clear();
                                    mCache.put("sales", sales);
                                }
                                sales.addAll(content);
                                salesAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block stops the refresh spinner and updates the empty-state
                        // view even when parsing throws.
                        salesList.onRefreshComplete();
                        updateView(salesList, noneDataView, sales);
                    }
                }

                @Override
                public void OnTaskFailed() {
                    // A failed task only stops the spinner and shows a toast; the list and the
                    // empty-state view are left as they were.
                    salesList.onRefreshComplete();
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskCancle() {
                    salesList.onRefreshComplete();
                }
            }, http).execute(postData, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
