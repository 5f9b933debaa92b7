/*
 * Shows the signed-in account's saved items in a pull-to-refresh list, filled first from a local
 * cache and then reloaded from the server, with tap to open and long press to delete. initViews
 * wires the refresh listener, calls initCollections to build the shared list and adapter, then
 * starts the first load through getHttpData. Both network methods build an XML body keyed by the
 * account's elec code, wrap it with MessageUtil.packagePostData and hand it, the timestamp and the
 * nonce to AsyncTaskHandler. Its callbacks change the one collections list the adapter reads, and
 * every callback stops the refresh indicator.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.DialogInterface;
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
import com.dorbero.ynzs.app.trace.adapter.KnowledgeAdapter;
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

@EActivity(R.layout.activity_my_collection)
public class MyCollectionActivity extends BaseActivity {
    private String TAG = getActivityName();
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;
    @ViewById(R.id.collection_list)
    PullToRefreshListView collectList;
    @ViewById(R.id.none_list_img)
    ImageView noneDataView;
    /**
     * The one list shared by the adapter, the click handlers and both network callbacks; it is set
     * once in initCollections and afterwards only changed in place.
     */
    private LinkedList<Map<String, Object>> collections = null;
    private KnowledgeAdapter collectListAdapter = null;

    @Click(R.id.gImgMenuClose)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("我的收藏");
        /** 设置刷新Loading */
        collectList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // Mode.BOTH allows pulling from the top, which reloads from the start, and from the
        // bottom, which loads more; onRefresh tells the two apart by the current mode.
        collectList.setMode(PullToRefreshBase.Mode.BOTH);
        collectList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top means a reload from offset zero; the other mode, a pull from
                // the end, appends the next page.
                boolean isPullDown = (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START);
                getHttpData(mBaseApplication.getLoginAccount().getElecCode(), isPullDown);
            }
        });

        // initCollections has to run first, since getHttpData clears and reads collections and
        // notifies collectListAdapter, both of which are null until then.
        initCollections();
        // The first load passes true, so the list filled from the cache is cleared at once and
        // requested again from offset zero.
        getHttpData(mBaseApplication.getLoginAccount().getElecCode(), true);
        // Runs before the reply arrives, so it reflects the list just cleared; the callbacks call
        // updateView again once data or an error comes back.
        updateView(collectList, noneDataView, collections);
    }


    /**
     * 初始化收藏列表数据
     */
    private void initCollections() {
        // Reads the cache key "collections", the one the refresh handler writes.
        collections = (LinkedList<Map<String, Object>>) mCache.getAsObject("collections");
        // With nothing cached the list starts empty instead of null, so later size, clear and get
        // calls need no null checks.
        if (collections == null) {
            collections = new LinkedList<>();
        }
        Log.w(TAG, "当前缓存：" + mCache);
        collectListAdapter = new KnowledgeAdapter(this, collections);
        collectList.setAdapter(collectListAdapter);
        collectListAdapter.notifyDataSetChanged();
        collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                mIntent = new Intent(getBaseContext(), WebActivity_.class);
                // The click position is one ahead of the list index, so the first data row arrives
                // as position 1 and maps to collections.get(0); the row map must hold a "url"
                // entry or toString fails.
                mIntent.putExtra("url", collections.get(position - 1).get("url").toString());
                startActivity(mIntent);
            }
        });
        collectList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Uses the same minus-one offset as the tap handler to put the item's title in the
                // confirmation text.
                showDialog("删除我的收藏", "确定要删除‘" + collections.get(position - 1).get("title") + "’")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // position is final, so this later click looks up the long-pressed row
                        // again at confirmation time rather than when the dialog opened.
                        Map<String, Object> collection = collections.get(position - 1);
                        // The row is passed along so the item can be removed locally only after
                        // the server confirms the delete.
                        getDelHttpData(collection.get("serial").toString(), mBaseApplication.getLoginAccount().getElecCode(), collection);
                        dialog.dismiss();
                    }
                }).setNegativeButton("点错了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
                // Returning true marks the long press as handled, so the item click that opens the
                // page does not fire as well.
                return true;
            }
        });
    }

    /**
     * 获取数据
     */
    private void getHttpData(String belong, final boolean isPullDown) {
        try {
            // Clearing before the message is built makes the page value below zero on a reload.
            if (isPullDown) {
                collections.clear();
                collectListAdapter.notifyDataSetChanged();
            }
            String timeStamp = MessageUtil.getTimeStamp();
            String nonce_str = MessageUtil.getRandomString(9);
            // page carries the current row count as an offset: with 20 rows loaded, a pull from
            // the bottom sends 20, and after a reload's clear it sends 0.
            String message = "<xml>" +
                    "<page><![CDATA[" + collections.size() + "]]></page>" +
                    "<belong><![CDATA[" + belong + "]]></belong>" +
                    "</xml>";
            message = MessageUtil.packagePostData(message, timeStamp, nonce_str);
            Log.e(TAG, message);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_MY_COLLECTION);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_COLLEGE + Constants.GET_MY_COLLECTION);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                    collectList.onRefreshComplete();
                    updateView(collectList, noneDataView, collections);
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + resultStr);
                        // The server reports an error with the plain body "failed"; trimming lets
                        // surrounding whitespace or a trailing newline still match.
                        if ("failed".equals(resultStr.trim())) {
                            DisplayToast("数据加载失败");
                        } else {
                            LinkedList<Map<String, Object>> records = MessageUtil.packageHttpResult(gson, resultStr);
                            System.err.println("返回的结果:L:" + records.size());
                            // An empty reply leaves the list as it is, so a bottom pull with no
                            // more data changes nothing, and a top pull stays at the empty list
                            // cleared before the request.
                            if (records.size() > 0) {
                                if (isPullDown) {
                                    // Clearing again drops anything added to the list while the
                                    // reload was in flight, so the fresh first page is not
                                    // preceded by older rows.
                                    collections.clear();
                                    mCache.put("collections", collections);
                                }
                                collections.addAll(records);
                                collectListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    } finally {
                        collectList.onRefreshComplete();
                        updateView(collectList, noneDataView, collections);
                    }
                }

                @Override
                public void OnTaskCancle() {
                    // Cancel only stops the indicator; the list and the empty-list image keep
                    // their state.
                    collectList.onRefreshComplete();
                }
            }, httpTaskHelper).execute(new String[]{message, timeStamp, nonce_str});
        } catch (Exception e) {
            // Errors while building or starting the request are only printed, and none of the
            // callbacks above run in that case.
            e.printStackTrace();
        }
    }

    /**
     * 请求删除列表数据
     *
     * @param serial ID
     */
    private void getDelHttpData(String serial, String belong, final Map<String, Object> collection) {
        try {
            String timeStamp = MessageUtil.getTimeStamp();
            String nonce_str = MessageUtil.getRandomString(9);
            String message = "<xml>" +
                    "<serial><![CDATA[" + serial + "]]></serial>" +
                    "<belong><![CDATA[" + belong + "]]></belong>" +
                    "</xml>";
            message = MessageUtil.packagePostData(message, timeStamp, nonce_str);
            Log.e(TAG, message);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_DEL_MY_COLLECTION);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_COLLEGE + Constants.DEL_MY_COLLECTION);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                    // Stops the refresh indicator in case a pull is running at the same time; the
                    // list is left untouched because nothing was deleted.
                    collectList.onRefreshComplete();
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + resultStr);
                        // Only the trimmed body "ok" counts as success; any other text keeps the
                        // row and shows the failure toast.
                        if ("ok".equals(resultStr.trim())) {
                            // Removed by its content, so a list that changed before the reply
                            // arrives loses that row and no other.
                            collections.remove(collection);
                            collectListAdapter.notifyDataSetChanged();
                            DisplayToast("收藏删除成功！");
                        } else {
                            DisplayToast("删除失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        collectList.onRefreshComplete();
                        updateView(collectList, noneDataView, collections);
                    }
                }

                @Override
                public void OnTaskCancle() {
                    collectList.onRefreshComplete();
                }
            }, httpTaskHelper).execute(new String[]{message, timeStamp, nonce_str});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
