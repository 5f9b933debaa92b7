/*
 * Shows the company's raw-material purchase records in a pull-to-refresh list and adds new records
 * made on the create screen. initViews builds the adapter over the shared `plucks` list and starts
 * the first load. Each later pull calls getHttpData, which sends a signed XML request. That
 * request carries the company and the number of records already held, and its callback parses the
 * reply into `plucks`. onActivityResult chains two screens. A result for request 900 opens the
 * create screen, and that screen's result, returned as 901, is put at the top of the list without
 * a reload.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.AcquisitionListAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.AquiredPluckChooiceViewPopupWindow;

import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_plucks)
public class CompanyAcquisitionActivity extends BaseActivity {
    private String TAG = getActivityName();

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    @ViewById(R.id.pluck_list)
    PullToRefreshListView pluckList;

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.create_pluck)
    ImageView addImageView;

    @ViewById(R.id.parent_pop_layout)
    RelativeLayout parent;

    /**
     * Created in initViews and shown over the parent layout when the add button is tapped; its
     * result comes back through onActivityResult as request 900.
     */
    private AquiredPluckChooiceViewPopupWindow aquiredTypePopupWindow;

    /**
     * The one list the adapter is built over; loads, refreshes and new records all change this
     * instance in place instead of assigning a new list.
     */
    private LinkedList<Map<String, Object>> plucks = null;
    private AcquisitionListAdapter plucksListAdapter = null;

    @Click(R.id.btnBack)
    void closeActivity() {
        finish();
    }

    @Click(R.id.create_pluck)
    void addPurchaseByScan() {
        //弹出弹窗
        aquiredTypePopupWindow.showPopupWindow(parent);
    }

    @AfterViews
    void initViews() {
        titleView.setText("原料收购");
        aquiredTypePopupWindow = new AquiredPluckChooiceViewPopupWindow(this, parent);
        // Replaces the library's default spinner image with the app's own drawable.
        pluckList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // BOTH allows pulling from the top to reload and pulling from the bottom to fetch the next
        // page.
        pluckList.setMode(PullToRefreshBase.Mode.BOTH);
        pluckList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the start means reload from scratch; any other mode means append the
                // next page.
                boolean isPullDown = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                getHttpData(mBaseApplication.getCompany(), isPullDown);
            }
        });
        // initPlucks must run first, because getHttpData reads `plucks` and the adapter and would
        // fail on null.
        initPlucks();
        getHttpData(mBaseApplication.getCompany(), true);
        // Updates the list and empty-state views right away, before the asynchronous reply
        // arrives.
        updateView(pluckList, noneDataView, plucks);
    }

    private void initPlucks() {
        mCache.clear();
        plucks = (LinkedList<Map<String, Object>>) mCache.getAsObject("plucks");
        // Falls back to an empty list when the cache has nothing under that key.
        if (plucks == null) {
            plucks = new LinkedList<>();
        }
        plucksListAdapter = new AcquisitionListAdapter(getBaseContext(), plucks, R.layout.ad_purchase_list_item);
        pluckList.setAdapter(plucksListAdapter);
        plucksListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only positive result codes are acted on; other results are ignored.
        if (resultCode > 0) {
            switch (requestCode) {
                // The popup's result carries the scanned element code and the chosen type, which
                // are forwarded to the create screen.
                case 900:
                    mIntent = new Intent(CompanyAcquisitionActivity.this, CompanyAcquisitionCreateActivity_.class);
                    mIntent.putExtra("elecode", data.getStringExtra("elecode"));
                    mIntent.putExtra("type", data.getStringExtra("type"));
                    // The HTML page the create screen loads into its web view.
                    mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "materialPlucks.html");
                    startActivityForResult(mIntent, 901);
                    break;
                case 901:
                    // The new record goes to the head of the list so it shows first, without
                    // asking the server again.
                    Map<String, Object> pluck = (Map<String, Object>) data.getSerializableExtra("pluck");
                    plucks.addFirst(pluck);
                    plucksListAdapter.notifyDataSetChanged();
                    updateView(pluckList, noneDataView, plucks);
                    break;

            }

        }
    }

    /***
     * 获取采购列表数据
     * **/
    private void getHttpData(String belong, boolean pull) {
        try {
            // A refresh empties the list first, so the offset sent below becomes 0.
            if (pull) {
                plucks.clear();
                plucksListAdapter.notifyDataSetChanged();
            }
            String timeStamp = MessageUtil.getTimeStamp();
            String randomStr = MessageUtil.getRandomString(9);
            // The page element carries the count already loaded, used as an offset: with 20
            // records shown, a pull-up sends 20, and after a pull-down it sends 0.
            String msgStr = "<xml><page><![CDATA[" + plucks.size() + "]]></page><company><![CDATA[" + mBaseApplication.getCompany() + "]]></company></xml>";
            // The timestamp and random string used to wrap the message are also passed to execute,
            // so the request is built with the same values.
            msgStr = MessageUtil.packagePostData(msgStr, timeStamp, randomStr);
            Log.e(TAG, msgStr);
            HttpTaskHelperImpl httpHelper = new HttpTaskHelperImpl();
            httpHelper.setTaskType(Constants.TYPE_GET_MATERIAL_PLUCKS);
            httpHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_MATERIAL_PLUCKS);
            Log.e(TAG, httpHelper.getSoap_serviceURL());
            AsyncTaskCallback callback = new AsyncTaskCallback() {

                @Override
                public void OnTaskFailed() {
                    pluckList.onRefreshComplete();
                    updateView(pluckList, noneDataView, plucks);
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + resultStr);
                        // A literal "failed" reply leaves the list as it is; the finally block
                        // still stops the spinner.
                        if (!"failed".equals(resultStr.trim())) {
                            LinkedList<Map<String, Object>> records;
                            records = MessageUtil.packageHttpResult(gson, resultStr);
                            System.err.println("返回的结果:L:" + records.size());
                            // An empty reply changes nothing, so pulling up past the last page
                            // leaves the list intact.
                            if (records.size() > 0) {
                                // On a reload the list is emptied again just before appending, so
                                // it ends up holding only this reply's records.
                                if (pull) {
                                    plucks.clear();
                                    mCache.put("plucks", plucks);
                                }
                                plucks.addAll(records);
                                plucksListAdapter.notifyDataSetChanged();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    } finally {
                        pluckList.onRefreshComplete();
                        updateView(pluckList, noneDataView, plucks);
                    }
                }

                @Override
                public void OnTaskCancle() {
                    // A cancelled request only stops the indicator; the list is left untouched.
                    pluckList.onRefreshComplete();
                }

                @Override
                public void OnTaskBegin() {

                }
            };
            // The three arguments are the packed message, timestamp and random string, in the
            // order the handler receives them.
            new AsyncTaskHandler(CompanyAcquisitionActivity.this, callback, httpHelper).execute(msgStr, timeStamp, randomStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
