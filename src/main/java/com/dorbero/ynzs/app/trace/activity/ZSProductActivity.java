/*
 * Shows a company's traced products in a pull-to-refresh list that pages through the server.
 * initViews fills the shared products list from the cache, binds it to the adapter and starts a
 * first request; each later pull from the top or bottom calls getHttpData again. getHttpData
 * builds an XML body whose page value is the current list size, packs it with a timestamp and
 * nonce, and sends it through AsyncTaskHandler. The reply callback adds parsed rows to the same
 * list the adapter holds, so notifying the adapter is enough to redraw.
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
import com.dorbero.ynzs.app.trace.adapter.ProductListAdapter;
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
 * 展示产品
 */
@EActivity(R.layout.activity_zsproduct)
public class ZSProductActivity extends BaseActivity {

    private String TAG = getActivityName();


    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    private String ptype = "";

    /**关闭界面*/
    @Click(R.id.gTvMenuBack)
    void closeActivity(){
        this.finish();
    }

    @ViewById(R.id.product_list)
    PullToRefreshListView productList;
    @ViewById(R.id.none_list_img)
    ImageView noneDataView;

    /**
     * Shared by the adapter, the request builder and the reply callback: its size is the paging
     * offset, and the adapter is bound to this instance, so after initProducts it is changed in
     * place, never reassigned.
     */
    private LinkedList<Map<String,Object>> products = null;

    private ProductListAdapter productListAdapter = null;

    @AfterViews
    void initViews(){
        titleView.setText("追溯产品");

        productList.getLoadingLayoutProxy().setLoadingDrawable(ContextCompat.getDrawable(getBaseContext(),R.mipmap.xe));
        // BOTH allows pulling down from the top and pulling up from the bottom; the listener below
        // tells the two apart.
        productList.setMode(PullToRefreshBase.Mode.BOTH);

        productList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top restarts from the first page; any other mode, here a pull
                // from the end, appends the next page.
                boolean isPull = (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) ? true : false;
                getHttpData(mBaseApplication.getCompany(),isPull);
            }
        });
        initProducts();
        // The first request counts as a pull, so it clears whatever initProducts read from the
        // cache and asks for page 0.
        getHttpData(mBaseApplication.getCompany(),true);
        updateView(productList,noneDataView,products);
    }


    private void initProducts(){
        // Reads the list stored under "products", the same key written in the reply callback; when
        // there is no entry, a new empty list is used.
        products = (LinkedList<Map<String,Object>>) mCache.getAsObject("products");
        if(products == null){
            products = new LinkedList<Map<String, Object>>();
        }
        productListAdapter = new ProductListAdapter(getBaseContext(),products,R.layout.ad_product_list_item);
        productList.setAdapter(productListAdapter);
        productListAdapter.notifyDataSetChanged();
    }

    private void getHttpData(String company,final boolean isPull){

        try {

            // Clearing before the body is built makes the page value 0 for a refresh.
            if(isPull){
                products.clear();
            }

            //生成时间戳
            String timeStamp = MessageUtil.getTimeStamp();
            //生成随机字符串 9
            String nonceStr = MessageUtil.getRandomString(9);

            //构造包体
            String postData =  "<xml><page><![CDATA["+ products.size() +"]]></page><ptype><![CDATA["+ ptype +"]]></ptype><company><![CDATA["+company+"]]></company></xml>";


            // The same timestamp and nonce are packed into the body here and passed to execute
            // below, so both must come from this one call.
            postData = MessageUtil.packagePostData(postData,timeStamp,nonceStr);
            Log.e(TAG, postData);

            //构造发送实体 urlString，taskType
            HttpTaskHelperImpl taskHelperImpl = new HttpTaskHelperImpl();
            taskHelperImpl.setTaskType(Constants.TYPE_COMPANY_PRODUCT);
            taskHelperImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS+Constants.COMPANY_PRODUCT);
            Log.e(TAG,taskHelperImpl.getSoap_serviceURL());

            AsyncTaskHandler handler = new AsyncTaskHandler(ZSProductActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    // On failure only the refresh indicator is stopped; the list keeps its rows
                    // and updateView is not called.
                    productList.onRefreshComplete();
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result);
                        Log.e(TAG,"请求结果:"+resultStr);
                        // A body of exactly failed, after trimming, is the server's failure
                        // marker; anything else is parsed as rows.
                        if("failed".equals(resultStr.trim())){
                            DisplayToast("数据加载失败");
                        }else{
                            // 解析数据
                            LinkedList<Map<String,Object>> content = MessageUtil.packageHttpResult(gson,resultStr);
                            System.err.println("返回的结果:L:"+content.size());
                            // An empty page changes nothing, so pulling past the last row leaves
                            // the list as it was.
                            if(content.size()>0){
                                if(isPull){
                                    // Clears once more before adding the new page, then stores the
                                    // list under the cache key that initProducts reads.
                                    products.clear();
                                    mCache.put("products",products);
                                }
                                products.addAll(content);
                                productListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // In finally so the indicator stops and updateView runs even when parsing
                        // throws.
                        productList.onRefreshComplete();
                        updateView(productList,noneDataView,products);
                    }
                }

                @Override
                public void OnTaskCancle() {
                    productList.onRefreshComplete();
                }

                @Override
                public void OnTaskBegin() {}
            },taskHelperImpl) ;
            handler.execute(postData,timeStamp,nonceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
