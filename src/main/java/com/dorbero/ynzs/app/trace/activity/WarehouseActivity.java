/*
 * Shows the company's warehouses in a pull-to-refresh list and opens a stock screen either for one
 * warehouse or for all of them. initViews fills the list from the cached "wareHouse" rows and then
 * starts a reload. getHttpData posts a signed XML request whose page value is the current row
 * count. Its callback appends or replaces rows in the one LinkedList that the adapter, the item
 * clicks and onActivityResult all share. A warehouse created on the web form comes back through
 * onActivityResult and is placed at the top of that list.
 */
package com.dorbero.ynzs.app.trace.activity;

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
import com.dorbero.ynzs.app.trace.adapter.WareHouseListAdapter;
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

@EActivity(R.layout.activity_warehouse)
public class WarehouseActivity extends BaseActivity {

    private String TAG = getActivityName();

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    @ViewById(R.id.house_list)
    PullToRefreshListView houseList;

    @Click({R.id.closeActivity})
    void closeActivity(){
        finish();
    }

    @Click({R.id.productAllStock})
    void productAllStockActivity(){
        // Opens stock for every warehouse; the per-warehouse "house" variant is started from the
        // item click in initWareHouse.
        mIntent = new Intent(this,ProductStockActivity_.class);
        mIntent.putExtra("stockType","all");
        startActivity(mIntent);
    }

    /**
     * Single backing list shared with wareHouseAdapter. It is assigned only in initWareHouse and
     * afterwards only changed in place, so the adapter keeps seeing every update.
     */
    private LinkedList<Map<String,Object>> wareHouse = null;

    private WareHouseListAdapter wareHouseAdapter = null;

    @Click({R.id.creatHouse})
    void creatHouseActivity(){
        mIntent = new Intent(this,WarehouseCreateActivity_.class);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5 +"wareHouse.html");
        // Request code 9201 is what routes the returned warehouse to its case in onActivityResult.
        startActivityForResult(mIntent,9201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a positive result code is handled, so RESULT_CANCELED (0) and RESULT_OK (-1) both
        // leave the list unchanged. Otherwise the new warehouse is read from the "house" extra and
        // shown first.
        if(resultCode > 0){
            switch (requestCode){
                case 9201:
                    Map<String,Object> house = (Map<String,Object>)data.getSerializableExtra("house");
                    wareHouse.addFirst(house);
                    wareHouseAdapter.notifyDataSetChanged();
                    updateView(houseList,noneDataView,wareHouse);
                    break;
            }
        }
    }

    @AfterViews
    void initViews(){
        titleView.setText("企业仓库");
        houseList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(),R.mipmap.xe));
        houseList.setMode(PullToRefreshBase.Mode.BOTH);
        houseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down from the top reloads from the first row; pulling up from the bottom
                // loads the next page after the rows already shown.
                boolean isPull = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                getHttpData(mBaseApplication.getCompany(),isPull);
            }
        });

        initWareHouse();
        // This reload empties the list at once, so rows read from the cache just above are dropped
        // before the first response arrives.
        getHttpData(mBaseApplication.getCompany(),true);
        updateView(houseList,noneDataView,wareHouse);
    }

    private void initWareHouse(){
        // Seeds the list from the cache entry that a non-empty reload writes; with no entry a
        // fresh empty list is used.
        wareHouse = (LinkedList<Map<String,Object>>)mCache.getAsObject("wareHouse");
        if(wareHouse == null){
            wareHouse = new LinkedList<Map<String,Object>>();
        }
        wareHouseAdapter = new WareHouseListAdapter(getBaseContext(),wareHouse,R.layout.ad_warehouse_list_item);
        houseList.setAdapter(wareHouseAdapter);
        houseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(getBaseContext(),ProductStockActivity_.class);
                mIntent.putExtra("stockType","house");
                // The click position counts one ahead of the list index, so position 1 opens the
                // first warehouse. Its name and serial are passed to the stock screen.
                mIntent.putExtra("housename",wareHouse.get(position - 1).get("name").toString());
                mIntent.putExtra("house",wareHouse.get(position - 1).get("serial").toString());
                startActivity(mIntent);
            }
        });
        wareHouseAdapter.notifyDataSetChanged();
    }

    private void getHttpData(String company,final boolean isPull){
        try {
            // On a reload the list is emptied first, so the page value below becomes 0. On a
            // load-more the list is kept, so 20 rows shown sends page 20.
            if(isPull) {
                wareHouse.clear();
                wareHouseAdapter.notifyDataSetChanged();
            }
            String requestURL = Constants.ROOT_URL_YNZS + Constants.COMPANY_HOUSE;
            String timestamp = MessageUtil.getTimeStamp();
            String noncestr = MessageUtil.getRandomString(9);
            String postData = "<xml>" +
                    "<page><![CDATA["+wareHouse.size()+"]]></page>" +
                    "<company><![CDATA["+ company +"]]></company>" +
                    "</xml>";
            // packagePostData wraps the XML together with the timestamp and nonce, and those same
            // two values are passed again to execute.
            postData = MessageUtil.packagePostData(postData,timestamp,noncestr);
            Log.e(TAG,postData);
            HttpTaskHelperImpl mHttpTaskHelperImpl = new HttpTaskHelperImpl();
            mHttpTaskHelperImpl.setTaskType(Constants.TYPE_COMPANY_HOUSE);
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
                        // The task result is the text "failed" when the request did not succeed;
                        // any other text is parsed into rows by packageHttpResult.
                        if("failed".equals(result.trim())){
                            DisplayToast("数据加载失败");
                        }else{

                            LinkedList<Map<String,Object>> res = MessageUtil.packageHttpResult(gson,result);
                            System.err.println("返回的结果:L:"+res.size());
                            // An empty response changes nothing, so a reload returning no rows
                            // leaves the list it emptied; only a non-empty reload replaces the
                            // cache.
                            if(res.size() > 0) {
                                // Clearing again makes a reload end with exactly the response
                                // rows, and only this first page is stored in the cache for the
                                // next start.
                                if(isPull) {
                                    wareHouse.clear();
                                    mCache.put("wareHouse",res);
                                }
                                wareHouse.addAll(res);
                                wareHouseAdapter.notifyDataSetChanged();
                            }
                        }

                    }  catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    }finally {
                        // Runs even after a parse error, so the refresh indicator always stops and
                        // the empty-data view matches the list.
                        houseList.onRefreshComplete();
                        updateView(houseList,noneDataView,wareHouse);
                    }
                }

                @Override
                public void OnTaskFailed() {
                    houseList.onRefreshComplete();
                    updateView(houseList,noneDataView,wareHouse);
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskCancle() {
                    // A cancel only stops the refresh indicator and leaves the empty-data view as
                    // it was.
                    houseList.onRefreshComplete();
                }
            },mHttpTaskHelperImpl).execute(postData,timestamp,noncestr);
        } catch (Exception e) {
            // Errors while building the request are only printed; no callback runs, so nothing
            // stops the refresh indicator in that case.
            e.printStackTrace();
        }
    }
}
