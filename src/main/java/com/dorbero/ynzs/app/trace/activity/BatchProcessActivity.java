/*
 * Lists the production processes of one batch in a pull-to-refresh list and lets the user add a
 * process or request trace codes for the batch. Pulling down reloads from the start, while pulling
 * up asks for more by sending the count of rows already held as the page value. The adapter wraps
 * the single processes list, so each change is made in place and followed by notifyDataSetChanged.
 * New processes come back from BatchProcessCreateActivity_ through onActivityResult and are put at
 * the head of the list.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.BatchProcessListAdapter;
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

@EActivity(R.layout.activity_batch_process)
public class BatchProcessActivity extends BaseActivity {


    private String TAG = BatchProcessActivity.this.getActivityName();
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    @ViewById(R.id.process_list)
    PullToRefreshListView processList;

    //是否能申请过程
    @ViewById(R.id.can_apply)
    ImageButton canApply;

    //批次
    private String batch = "";

    //当前的记录
    private LinkedList<Map<String, Object>> processes = null;
    /**
     * Holds the same list object as processes, so once the adapter exists, processes must be
     * changed in place rather than replaced.
     */
    private BatchProcessListAdapter processListAdapter = null;

    //关闭界面
    @Click(R.id.gFormerLayout)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {

        // Both extras are required: a missing "batchType" makes indexOf throw
        // NullPointerException. The apply button stays visible only when the type contains 精.
        batch = getIntent().getStringExtra("batch");
        if (getIntent().getStringExtra("batchType").indexOf("精") < 0) {
            canApply.setVisibility(View.GONE);
        }
        titleView.setText("生产流程");
        processList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // BOTH enables pulling from the start (reload) and from the end (load more); the listener
        // tells them apart by the current mode.
        processList.setMode(PullToRefreshBase.Mode.BOTH);
        processList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //判断是下拉刷新还是上拉加载
                boolean isDown = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                getHttpData(mBaseApplication.getCompany(), isDown);
            }
        });

        // initProcesses must run first, since getHttpData reads both processes and the adapter.
        initProcesses();
        getHttpData(mBaseApplication.getCompany(), true);
        // The request is asynchronous, so this shows the empty state for the list the pull has
        // just cleared; the callback updates it again.
        updateView(processList, noneDataView, processes);
    }

    /**
     * 初始化加工数据
     */
    private void initProcesses() {

        // The cache is emptied before the lookup below, and the null check gives a fresh list when
        // nothing is found.
        mCache.clear();
        processes = (LinkedList<Map<String, Object>>) mCache.getAsObject("processes");
        if (processes == null) {
            processes = new LinkedList<Map<String, Object>>();
        }
        processListAdapter = new BatchProcessListAdapter(getBaseContext(), processes, R.layout.ad_process_list_item);
        processList.setAdapter(processListAdapter);
        processListAdapter.notifyDataSetChanged();
    }


    /**
     * 获取服务器上传送的数据
     */
    private void getHttpData(String company, final boolean isPull) {
        // A pull clears the list first, so the page value below is 0. A load-more sends the
        // current size instead, e.g. 20 after twenty rows are shown.
        try {
            if (isPull) {
                processes.clear();
                processListAdapter.notifyDataSetChanged();
            }
            //获取校验参数
            String xml_timestamp = MessageUtil.getTimeStamp();
            String xml_nonce = MessageUtil.getRandomString(9);

            String Msg_xml = "<xml>" +
                    "<page><![CDATA[" + processes.size() + "]]></page>" +
                    "<batch><![CDATA[" + batch + "]]></batch>" +
                    "<company><![CDATA[" + company + "]]></company>" +
                    "</xml>";

            Msg_xml = MessageUtil.packagePostData(Msg_xml, xml_timestamp, xml_nonce);
            Log.e(TAG, Msg_xml);
            HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
            helper.setTaskType(Constants.TYPE_GET_COMPANY_BATCH_PROCESS);
            helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_BATCH_PROCESS);
            Log.e(TAG, helper.getSoap_serviceURL());

            AsyncTaskHandler handler = new AsyncTaskHandler(BatchProcessActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {

                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String res = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + res);
                        // Trimmed and matched case sensitively, unlike the batch-support check.
                        if ("failed".equals(res.trim())) {
                            DisplayToast("数据加载失败！");
                        } else {
                            LinkedList<Map<String, Object>> tmpProcess = MessageUtil.packageHttpResult(gson, res);
                            System.err.println("返回的结果:L:" + tmpProcess.size());
                            // An empty reply changes nothing: on a refresh the list was already
                            // cleared, and on a load-more the rows already shown stay.
                            if (tmpProcess.size() > 0) {
                                // Cleared again because rows may have been added since the request
                                // went out, such as a process returned from the create screen. The
                                // emptied list is then stored under the key initProcesses reads.
                                if (isPull) {
                                    processes.clear();
                                    mCache.put("processes", processes);
                                }
                                processes.addAll(tmpProcess);
                                processListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败！");
                    } finally {
                        // Runs on success, on a "failed" reply and on a parse error, so the
                        // refresh indicator always stops and the empty-state view matches the
                        // list.
                        processList.onRefreshComplete();
                        updateView(processList, noneDataView, processes);
                    }
                }

                @Override
                public void OnTaskCancle() {

                    // A cancel only stops the indicator; the list and the empty-state view are
                    // left as they were.
                    processList.onRefreshComplete();
                }

                @Override
                public void OnTaskFailed() {
                    processList.onRefreshComplete();
                    updateView(processList, noneDataView, processes);
                    DisplayToast("数据加载失败");
                }
            }, helper);

            handler.execute(Msg_xml, xml_timestamp, xml_nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Click(R.id.can_apply)
    void addProcess() {
        // Starts the generated AndroidAnnotations subclass with the batch and the page URL; 9224
        // is the request code matched in onActivityResult.
        mIntent = new Intent(BatchProcessActivity.this, BatchProcessCreateActivity_.class);
        mIntent.putExtra("batch", batch);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "batchProcess.html");
        startActivityForResult(mIntent, 9224);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive codes pass. Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so the
        // create screen has to return a custom positive code for the new process to be added.
        if (resultCode > 0) {
            switch (requestCode) {
                case 9224: {
                    Log.e(TAG, "结果码:" + resultCode);
                    if (resultCode > 0) {
                        // The result Intent must carry the new process as a Serializable map under
                        // "process". It goes to the head of the list so the newest shows first.
                        Map<String, Object> process = (Map<String, Object>) data.getSerializableExtra("process");
                        processes.addFirst(process);
                        processListAdapter.notifyDataSetChanged();
                        updateView(processList, noneDataView, processes);
                    }
                    break;
                }
            }
        }
    }

    @Click(R.id.can_applied)
    void applyCode() {
        getApplyHttpData();
    }

    /**
     * Sends the company and batch to the trace-code application endpoint; the reply text alone
     * decides which message is shown.
     */
    private void getApplyHttpData() {
        try {
            //获取校验参数
            String xml_timestamp = MessageUtil.getTimeStamp();
            String xml_nonce = MessageUtil.getRandomString(9);

            String Msg_xml = "<xml>" +
                    "<company><![CDATA[" + mBaseApplication.getCompany() + "]]></company>" +
                    "<batch><![CDATA[" + batch + "]]></batch>" +
                    "</xml>";
            Msg_xml = MessageUtil.packagePostData(Msg_xml, xml_timestamp, xml_nonce);
            Log.e(TAG, Msg_xml);
            HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
            helper.setTaskType(Constants.TYPE_SUB_COMPANY_APPLY_PCODE);
            helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.SUB_COMPANY_APPLY_PCODE);
            Log.e(TAG, helper.getSoap_serviceURL());
            AsyncTaskHandler handler = new AsyncTaskHandler(BatchProcessActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {

                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String res = String.valueOf(result).trim();
                        Log.e(TAG, ("ok".equals(res)) + "请求结果:" + res);
                        if ("ok".equals(res)) {
                            DisplayToast("追溯码申请成功！");
                        } else {
                            DisplayToast("该批次已申请追溯码，请勿重新申请！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskCancle() {

                }

                @Override
                public void OnTaskFailed() {
                    // Only a toast is shown; unlike the list requests, there is no view state to
                    // reset.
                    DisplayToast("数据加载失败");
                }
            }, helper);

            handler.execute(Msg_xml, xml_timestamp, xml_nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
