/*
 * Lists the management records of one production area in a pull-to-refresh list that loads in
 * pages. The area serial and name come from the intent that MaterialAreaManageActivity sends.
 * Records cached under the key records are shown first, then getHttpData requests page 0 for the
 * logged-in company. A pull from the start reloads from page 0 and a pull from the end asks for
 * the page after the records held; each response is added into the list the adapter shares. After
 * every response, updateView switches between the list and the empty-data image.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.ManageRecordListAdapter;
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

@EActivity(R.layout.activity_singleplant_manage_records)
public class MaterialAreaManageRecordActivity extends BaseActivity {

    private String TAG = getActivityName();
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.records_list)
    PullToRefreshListView recordsList;

    @ViewById(R.id.parent_pop_layout)
    RelativeLayout parent;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    //关闭当前页面
    @Click(R.id.iBtTopMenuLeft)
    void closeActivity()
    {
        finish();
    }

    private String areaSerial = "";

    @AfterViews
    void initViews()
    {
        try{
            // A missing serial extra leaves areaSerial null, and a missing name extra makes the
            // title start with the text null.
            areaSerial = getIntent().getStringExtra("serial");
            titleView.setText(getIntent().getStringExtra("name") +"管理记录");
            recordsList.getLoadingLayoutProxy()
                    .setLoadingDrawable(
                            ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
            // BOTH allows either direction. A pull from the start gives PULL_FROM_START, so
            // isRefresh is true and the list reloads from page 0; a pull from the end gives false
            // and an append.
            recordsList.setMode(PullToRefreshBase.Mode.BOTH);
            // 添加下拉刷新listener
            recordsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    boolean isRefresh = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                    //调用服务端来获取数据
                    getHttpData(mBaseApplication.getCompany(),isRefresh);
                }
            });

            // initRecords must run before the first getHttpData, since getHttpData clears records
            // and reads its size.
            initRecords();
            //获取管理数据
            getHttpData(mBaseApplication.getCompany(),true);

            // updateView receives the list view, the empty-data image and records; it runs again
            // after each response, in the callback's finally block.
            updateView(recordsList,noneDataView,records);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared with recordAdapter. The response handler adds into this same object, so
     * notifyDataSetChanged is enough to redraw the list.
     */
    private LinkedList<Map<String,Object>> records = null;

    private ManageRecordListAdapter recordAdapter = null;
    /**
     *初始化管理记录列表
     */
    private void initRecords()
    {

        // The cast expects the cached object to be a LinkedList. Anything else throws
        // ClassCastException, which the catch in initViews absorbs, and the rest of setup is then
        // skipped.
        records = (LinkedList<Map<String, Object>>) mCache.getAsObject("records");
        if (records == null) {
            records = new LinkedList<Map<String, Object>>();
        }

        recordAdapter = new ManageRecordListAdapter(getBaseContext(),records,R.layout.ad_manage_record_list_item);

        recordsList.setAdapter(recordAdapter);
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 获取产区管理记录列表信息
     * @param companyCode
     * @param isPull
     */
    private void getHttpData(final String companyCode, final boolean isPull)
    {
        try{
            // Clearing first makes the page sent below 0 for a reload.
            if (isPull) {
                records.clear();
            }
            //拼装xml 数据
            String timestamp = MessageUtil.getTimeStamp();

            String nonce = MessageUtil.getRandomString(9);

            // page is the count of records already held: 0 after a reload, or 15 when a pull from
            // the end follows one page of 15.
            String postData = "<xml><page><![CDATA[" + records.size() + "]]></page>" +
                    "<areaSerial><![CDATA[" + areaSerial + "]]></areaSerial>" +
                    "<company><![CDATA[" + companyCode + "]]></company></xml>";

            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);

            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_COMPANY_AREA_MANAGE_RECORD);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_AREA_MANAGE_RECORD); // 设置URL
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL()); // 测试URL
            AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(this,
                    new AsyncTaskCallback() {

                        @Override
                        public void OnTaskFailed() {
                            recordsList.onRefreshComplete();

                            DisplayToast("数据加载失败");
                        }

                        @Override
                        public void OnTaskComplete(Object result) {
                            //判断请求结果

                            try{
                                String httpResult= String.valueOf(result);

                                Log.e(TAG,"请求结果:"+httpResult);
                                // A result that trims to failed gets the failure toast and is not
                                // parsed.
                                if("failed".equals(httpResult.trim()))
                                {
                                    DisplayToast("数据加载失败");

                                }else
                                {
                                    LinkedList<Map<String,Object>> content = MessageUtil.packageHttpResult(gson,httpResult);

                                    System.err.println("返回的结果:L:"+content.size());
                                    //判断是否有内容
                                    if(content.size()>0)
                                    {
                                        // Only a reload that returns data writes the cache entry,
                                        // and it writes it before the new items are added. An
                                        // append leaves the cache untouched.
                                        if (isPull)
                                        {
                                            records.clear();
                                            mCache.put("records", records);
                                        }

                                        records.addAll(content);
                                        recordAdapter.notifyDataSetChanged();

                                    }

                                }
                            }catch(Exception e)
                            {
                                // Unlike the network-failure path, a parse error here is only
                                // printed, with no toast.
                                e.printStackTrace();
                            }finally {
                                // finally stops the refresh indicator and updates the empty-data
                                // view in every case: a failed result, an empty or parsed
                                // response, or a parse that threw.
                                recordsList.onRefreshComplete();
                                updateView(recordsList,noneDataView,records);

                            }

                        }

                        @Override
                        public void OnTaskCancle() {
                            recordsList.onRefreshComplete();
                        }

                        @Override
                        public void OnTaskBegin() {

                        }
                    }, httpTaskHelper);

            mAsyncTaskHandler.execute(postData,timestamp,nonce);


        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
