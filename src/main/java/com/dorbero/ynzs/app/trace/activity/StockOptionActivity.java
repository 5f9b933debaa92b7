/*
 * Lists the stock records of one warehouse, given by the intent extra "house", filtered by the
 * type and modified fields. The click handlers jzin, jzout, czin and czout each set both fields
 * and reload from the start; pulls on the list reload or page on with the current filter.
 * getHttpData sends the filter and the current row count, and its callback appends the parsed rows
 * to the stockOptions list that the adapter shares. A record returned with request code 9353
 * through onActivityResult is put at the top. The first page of each filter is cached under
 * "stockOptions" plus type plus modified; for example, type 1 with modified 0 gives
 * "stockOptions10".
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
import com.dorbero.ynzs.app.trace.adapter.StockOptionListAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.StockTypeChooiceViewPopupWindow;

import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 库存记录列表
 */
@EActivity(R.layout.activity_stock_option)
public class StockOptionActivity extends BaseActivity {
    /**
     * Log tag for the request bodies, URLs and replies logged below.
     */
    private String TAG = getActivityName();

    //设置标题
    @ViewById( R.id.gTvMenuTitle )
    TextView titleView;

    //关闭窗口
    @Click(R.id.gTvMenuBack)
    void closeActivity(){
        finish();
    }

    //空白数据展现view
    @ViewById( R.id.none_list_img )
    ImageView noneDataView;

    //其他操作按钮
    @ViewById( R.id.other_option )
    TextView otherOption ;

    //记录类型
    private int type = 0;

    //修改类型 - 0 入库 1 出库
    private int modified = 0;

    //库存记录列表数据
    private LinkedList<Map<String, Object>> stockOptions = null;

    //添加库存记录
    @Click(R.id.add_stock_option)
    void addStockRecord(){
        // The popup was built in initViews with the warehouse id and is shown over the parent
        // layout.
        stockTypeChooiceViewPopupWindow.showPopupWindow( parent );
    }

    //父布局
    @ViewById(R.id.parent_pop_layout)
    RelativeLayout parent;

    @Click(R.id.jz_input)
    void jzin(){
        // Sets type 0 and modified 0, then reloads the list from the start with this filter.
        type = 0;
        modified = 0;

        getHttpData( mBaseApplication.getCompany(), type, modified, getIntent().getIntExtra( "house", 0 ), true );
    }

    @Click(R.id.jz_output)
    void jzout(){
        // Sets type 0 and modified 1, then reloads from the start.
        type = 0;
        modified = 1;

        getHttpData( mBaseApplication.getCompany(), type, modified, getIntent().getIntExtra( "house", 0 ), true );
    }

    @Click(R.id.cz_input)
    void czin(){
        // Sets type 1 and modified 0, then reloads from the start.
        type = 1;
        modified = 0;

        getHttpData( mBaseApplication.getCompany(), type, modified, getIntent().getIntExtra( "house", 0 ), true );
    }

    @Click(R.id.cz_output)
    void czout(){
        // Sets type 1 and modified 1, then reloads from the start.
        type = 1;
        modified = 1;

        getHttpData( mBaseApplication.getCompany(), type, modified, getIntent().getIntExtra( "house", 0 ), true );
    }

    //列表
    @ViewById( R.id.stock_options_list )
    PullToRefreshListView stockOptionList;

    //列表适配器
    private StockOptionListAdapter stockOptionsAdapter = null;

    //库存类型选择弹出界面
    private StockTypeChooiceViewPopupWindow stockTypeChooiceViewPopupWindow = null;

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only positive custom result codes
        // are handled here.
        if( resultCode > 0 ){
            switch ( requestCode ) {
                case 9353:{
                    // Expects data to be present and to carry the new record as a serializable map
                    // under "stock".
                    Map<String, Object> stock = ( Map<String, Object> ) data.getSerializableExtra( "stock" );

                    // The new record goes to the top of the list without another request.
                    stockOptions.addFirst( stock );
                    stockOptionsAdapter.notifyDataSetChanged();
                    updateView( stockOptionList, noneDataView, stockOptions );
                }

                // The 9353 case falls through to here, which only breaks.
                default:
                    break;
            }
        }
    }

    @AfterViews
    void initViews(){
        //设置其他按钮文字
        otherOption.setText( "新增记录" );
        //设置标题
        titleView.setText( "库存记录" );
        //初始化库存类型选择弹出界面
        stockTypeChooiceViewPopupWindow = new StockTypeChooiceViewPopupWindow( StockOptionActivity.this, parent, getIntent().getIntExtra( "house", 0 ) );
        //加载动画
        stockOptionList.getLoadingLayoutProxy().setLoadingDrawable( ContextCompat.getDrawable( getBaseContext(),R.mipmap.xe ) );
        //用PullToRefreshBoth模式
        stockOptionList.setMode(PullToRefreshBase.Mode.BOTH);
        //重写OnRefreshListener
        stockOptionList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh( PullToRefreshBase<ListView> refreshView ) {
                // True only for a pull from the top, which reloads; a pull from the bottom asks
                // for the rows after those shown.
                boolean isPull = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;

                // Uses the filter last chosen by a click handler.
                getHttpData( mBaseApplication.getCompany(), type, modified, getIntent().getIntExtra( "house", 0 ), isPull );
            }
        });

        //初始化库存记录列表
        initStockOptions();
        //加载网络数据
        getHttpData( mBaseApplication.getCompany(), type, modified, getIntent().getIntExtra( "house", 0 ), true );
        // Runs before the reply arrives, so it reflects the cached rows; the callback calls it
        // again.
        updateView( stockOptionList, noneDataView, stockOptions );
    }

    /**
     * 初始化库存记录列表
     */
    private void initStockOptions() {
        // Called only from initViews, while both filter fields are still 0, so the entry read here
        // is "stockOptions00"; switching filters later does not read the cache.
        stockOptions = ( LinkedList<Map<String, Object>>) mCache.getAsObject ( "stockOptions" + type + modified );

        if( stockOptions == null ){
            stockOptions = new LinkedList<Map<String, Object>>();
        }

        stockOptionsAdapter = new StockOptionListAdapter( getBaseContext(), stockOptions, R.layout.ad_stock_list_item );
        stockOptionList.setAdapter( stockOptionsAdapter );
        stockOptionsAdapter.notifyDataSetChanged();
    }

    /**
     * 获取库存记录
     * @param company
     * @param isPull
     */
    private void getHttpData( String company, int type, int modified, Integer warehouse, final boolean isPull ){
        try {
            if( isPull ){
                // Clearing before the size is read makes a refresh send page 0, and notifying at
                // once empties the visible list while the request runs.
                stockOptions.clear();
                stockOptionsAdapter.notifyDataSetChanged();
            }

            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString( 9 );

            // The page value is the number of rows held: with 15 rows shown, a pull from the
            // bottom sends 15.
            String postData = "<xml><page><![CDATA[" + stockOptions.size() + "]]></page><company><![CDATA[" + company + "]]></company><type><![CDATA[" + type + "]]></type><modified><![CDATA[" + modified + "]]></modified><warehouse><![CDATA[" + warehouse + "]]></warehouse></xml>";

            postData = MessageUtil.packagePostData( postData, timestamp, nonce );

            Log.e( TAG, postData );

            HttpTaskHelperImpl http = new HttpTaskHelperImpl();
            http.setTaskType( Constants.TYPE_GET_COMPANY_HOUSE_STOCKS );
            http.setSoap_serviceURL( Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_HOUSE_STOCKS );
            Log.e( TAG, http.getSoap_serviceURL() );
            new AsyncTaskHandler( StockOptionActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                    stockOptionList.onRefreshComplete();
                    // Unlike the cancel path, failure also refreshes the empty-data view.
                    updateView( stockOptionList, noneDataView, stockOptions );
                    DisplayToast( "数据加载失败" );
                }

                @Override
                public void OnTaskComplete( Object result ) {
                    try {
                        String httpResult = String.valueOf( result );

                        Log.e( TAG, "请求结果:" + httpResult );

                        // A trimmed reply of "failed" counts as an error and leaves the list as it
                        // is.
                        if( "failed".equals( httpResult.trim() ) ){
                            DisplayToast( "数据加载失败" );
                        }
                        else{
                            LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult( gson, httpResult );

                            System.err.println( "返回的结果:L:" + content.size() );

                            // An empty reply keeps the current rows; on a refresh those rows were
                            // already cleared before the request, so the empty view shows. A reply
                            // for a filter other than the one chosen last is dropped.
                            if( content.size() > 0 && type == StockOptionActivity.this.type && modified == StockOptionActivity.this.modified ) {
                                if( isPull ){
                                    // Clears again, so rows added after the request was sent are
                                    // dropped before the new page goes in.
                                    stockOptions.clear();

                                    //保存记录列表
                                    mCache.put( "stockOptions" + type + modified, content );
                                }

                                stockOptions.addAll( content );

                                stockOptionsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                        // Parsing errors show the same toast as a failed request.
                        DisplayToast( "数据加载失败" );
                    }
                    finally {
                        // Runs on every completion, so the spinner stops and the empty-data image
                        // matches the list even after an exception.
                        stockOptionList.onRefreshComplete();
                        updateView( stockOptionList, noneDataView, stockOptions );
                    }
                }

                @Override
                public void OnTaskCancle() {
                    // A cancelled task only stops the spinner.
                    stockOptionList.onRefreshComplete();
                }
            }, http ).execute( postData, timestamp, nonce );

        } catch ( Exception e ) {
            // Exceptions while building or starting the request are only printed.
            e.printStackTrace();
        }
    }
}
