/*
 * Lists the company's work orders in a pull-to-refresh list and opens a web form to create one.
 * initViews builds the adapter over one shared LinkedList and then starts a reload. getHttpData
 * posts a signed XML request whose page value is the number of rows already shown, and its
 * callback replaces or extends that list. A work order returned by the create form is inserted at
 * the top through onActivityResult. Rows have no click handling.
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
import com.dorbero.ynzs.app.trace.adapter.WorkOrderAdapter;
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

@EActivity(R.layout.activity_work_order)
public class WorkOrderActivity extends BaseActivity {

    private String TAG = getActivityName();

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    @ViewById(R.id.work_list)
    PullToRefreshListView workList;

    @Click({R.id.closeActivity})
    void closeActivity(){
        finish();
    }

    @Click({R.id.creatWork})
    void createActivity(){
        mIntent = new Intent(this,WorkCreateActivity_.class);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5+"work.html");
        // Request code 100 is what routes the returned work order to its case in onActivityResult.
        startActivityForResult(mIntent,100);
    }

    /**
     * Backing list handed to workOrderAdapter. After initWorks it is only changed in place, so the
     * adapter sees each update.
     */
    private LinkedList<Map<String,Object>> works = null;

    private WorkOrderAdapter workOrderAdapter = null;

    @AfterViews
    void initViews(){
        titleView.setText("工单");
        workList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(),R.mipmap.xe));
        workList.setMode(PullToRefreshBase.Mode.BOTH);
        workList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down from the top reloads from the first row; pulling up from the bottom
                // asks for the page after the rows already shown.
                boolean isPull = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                getHttpData(mBaseApplication.getCompany(),isPull);
            }
        });

        initWorks();
        // Reloads from the first page; the list is emptied before the request goes out.
        getHttpData(mBaseApplication.getCompany(),true);
        updateView(workList,noneDataView,works);
    }

    private void initWorks(){
        mCache.clear();
        // With no cached entry an empty list is used.
        works = (LinkedList<Map<String,Object>>)mCache.getAsObject("works");
        if(works == null){
            works = new LinkedList<Map<String,Object>>();
        }
        workOrderAdapter = new WorkOrderAdapter(getBaseContext(),works);
        workList.setAdapter(workOrderAdapter);
        workOrderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a positive result code adds the returned "work" extra at the top; RESULT_CANCELED
        // (0) and RESULT_OK (-1) are ignored.
        if(resultCode > 0 ){
            switch (requestCode){
                case 100:
                    Map<String,Object> work = (Map<String,Object>)data.getSerializableExtra("work");
                    works.addFirst(work);
                    workOrderAdapter.notifyDataSetChanged();
                    updateView(workList,noneDataView,works);
                    break;
            }
        }
    }

    private void getHttpData(String company,final boolean isPull){
        try {
            // Emptying the list on a reload makes the page value 0. A load-more with 15 rows shown
            // sends page 15.
            if(isPull){
                works.clear();
                workOrderAdapter.notifyDataSetChanged();
            }
            String requestURL = Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_WORK_ORDER;
            String timestamp = MessageUtil.getTimeStamp();
            String noncestr = MessageUtil.getRandomString(9);
            String postData = "<xml>" +
                    "<page><![CDATA["+works.size()+"]]></page>" +
                    "<company><![CDATA["+ company +"]]></company>" +
                    "</xml>";
            // The timestamp and nonce go into the signed body and are passed again to execute
            // alongside it.
            postData = MessageUtil.packagePostData(postData,timestamp,noncestr);
            Log.e(TAG,postData);
            final HttpTaskHelperImpl mHttpTaskHelperImpl = new HttpTaskHelperImpl();
            mHttpTaskHelperImpl.setTaskType(Constants.TYPE_GET_COMPANY_WORK_ORDER);
            mHttpTaskHelperImpl.setSoap_serviceURL(requestURL);
            Log.e(TAG,mHttpTaskHelperImpl.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }
                @Override
                public void OnTaskComplete(Object obj) {
                    try {
                        String result = String.valueOf(obj);
                        Log.e(TAG,"请求结果:"+result);
                        // "failed" marks an unsuccessful task; any other text is parsed into rows.
                        if("failed".equals(result.trim())){
                            DisplayToast("数据加载失败");
                        }else{

                            LinkedList<Map<String,Object>> res = MessageUtil.packageHttpResult(gson,result);
                            System.err.println("返回的结果:L:"+res.size());
                            // An empty response leaves the list untouched. A non-empty reload
                            // replaces the rows and caches only this first page under "works".
                            if(res.size() > 0) {
                                if(isPull){
                                    works.clear();
                                    mCache.put("works",res);
                                }
                                works.addAll(res);
                                workOrderAdapter.notifyDataSetChanged();
                            }
                        }

                    }  catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    }finally {
                        // Runs after a success, a "failed" result or a parse error alike, so the
                        // refresh indicator stops and the empty-data view is updated.
                        workList.onRefreshComplete();
                        updateView(workList,noneDataView,works);
                    }
                }

                @Override
                public void OnTaskFailed() {
                    workList.onRefreshComplete();
                    updateView(workList,noneDataView,works);
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskCancle() {
                    // Cancelling only stops the indicator; the empty-data view is not updated.
                    workList.onRefreshComplete();
                }
            },mHttpTaskHelperImpl).execute(postData,timestamp,noncestr);
        } catch (Exception e) {
            // A failure while building the request is only printed, and no callback then stops the
            // refresh indicator.
            e.printStackTrace();
        }
    }

}
