/*
 * Lists the company's trace-code orders in a pull-to-refresh list, using the same paging as the
 * batch process list. Pulling down clears the list and asks for page 0, while pulling up sends the
 * number of rows already held. The adapter wraps the single applyCodes list, so the callbacks
 * change that list in place and then notify the adapter.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.CodeListAdapter;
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

@EActivity(R.layout.activity_applycodes)
public class CodeApplyActivity extends BaseActivity {


    private String TAG = CodeApplyActivity.this.getActivityName();
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    @ViewById(R.id.code_list)
    PullToRefreshListView codeList;

    //当前的记录
    private ArrayList<Map<String, Object>> applyCodes = null;
    /**
     * Shares the applyCodes list object, so that list is cleared and filled in place and never
     * reassigned after initCodes.
     */
    private CodeListAdapter codeListAdapter = null;

    //关闭界面
    @Click(R.id.gFormerLayout)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("溯源订单");
        codeList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // BOTH enables pull to refresh from the top and load more from the bottom.
        codeList.setMode(PullToRefreshBase.Mode.BOTH);
        codeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //判断是下拉刷新还是上拉加载
                boolean isDown = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                getHttpData(mBaseApplication.getCompany(), isDown);
            }
        });

        // initCodes must run first, since getHttpData reads both applyCodes and the adapter.
        initCodes();
        getHttpData(mBaseApplication.getCompany(), true);
        // Shows the empty state at once, since the pull above has just cleared the list and the
        // reply comes later.
        updateView(codeList, noneDataView, applyCodes);
    }

    /**
     * 初始化申请码数据
     */
    private void initCodes() {
        // Unlike the process list, the cache is not cleared first, but any rows found here are
        // dropped right away by the refreshing request in initViews.
        applyCodes = (ArrayList<Map<String, Object>>) mCache.getAsObject("codes");
        if (applyCodes == null) {
            applyCodes = new ArrayList<>();
        }
        codeListAdapter = new CodeListAdapter(getBaseContext(), applyCodes, R.layout.ad_applycode_list_item);
        codeList.setAdapter(codeListAdapter);
        codeListAdapter.notifyDataSetChanged();
    }


    /**
     * 获取服务器上传送的数据
     */
    private void getHttpData(String company, final boolean isPull) {
        // On a pull the list is cleared, so the page value is 0. On a load-more it is the count of
        // rows held, e.g. 15 after fifteen rows.
        try {
            if (isPull) {
                applyCodes.clear();
                codeListAdapter.notifyDataSetChanged();
            }
            //获取校验参数
            String xml_timestamp = MessageUtil.getTimeStamp();
            String xml_nonce = MessageUtil.getRandomString(9);

            String Msg_xml = "<xml>" +
                    "<page><![CDATA[" + applyCodes.size() + "]]></page>" +
                    "<company><![CDATA[" + company + "]]></company>" +
                    "</xml>";

            Msg_xml = MessageUtil.packagePostData(Msg_xml, xml_timestamp, xml_nonce);
            Log.e(TAG, Msg_xml);
            HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
            helper.setTaskType(Constants.TYPE_GET_COMPANY_CODE_APPLYS);
            helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.COMPANY_CODE_APPLYS);
            Log.e(TAG, helper.getSoap_serviceURL());

            AsyncTaskHandler handler = new AsyncTaskHandler(CodeApplyActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {

                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String res = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + res);
                        // Trimmed and matched case sensitively; any other text is parsed as the
                        // result list.
                        if ("failed".equals(res.trim())) {
                            DisplayToast("数据加载失败");
                        } else {

                            LinkedList<Map<String, Object>> tmpCodes = MessageUtil.packageHttpResult(gson, res);
                            System.err.println("返回的结果:L:" + tmpCodes.size());
                            // An empty result leaves the list alone, so a load-more past the end
                            // only stops the indicator.
                            if (tmpCodes.size() > 0) {
                                // Cleared again in case another reply filled the list while this
                                // request was pending. The emptied list is then stored under
                                // "codes", the key initCodes reads.
                                if (isPull) {
                                    applyCodes.clear();
                                    mCache.put("codes", applyCodes);

                                }
                                applyCodes.addAll(tmpCodes);
                                codeListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    } finally {
                        // In the finally block, so the indicator stops and the empty-state view is
                        // refreshed even after a "failed" reply or a parse error.
                        codeList.onRefreshComplete();
                        updateView(codeList, noneDataView, applyCodes);
                    }
                }

                @Override
                public void OnTaskCancle() {
                    // A cancel only stops the indicator and leaves the empty-state view unchanged.
                    codeList.onRefreshComplete();
                }

                @Override
                public void OnTaskFailed() {
                    codeList.onRefreshComplete();
                    updateView(codeList, noneDataView, applyCodes);
                    DisplayToast("数据加载失败");
                }
            }, helper);

            // Runs asynchronously; the result arrives only through the callbacks above.
            handler.execute(Msg_xml, xml_timestamp, xml_nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
