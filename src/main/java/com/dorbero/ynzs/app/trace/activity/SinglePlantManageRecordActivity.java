/*
 * Shows the management records of one plant in a pull-to-refresh list; the plant's serial and name
 * arrive as intent extras. initViews first fills the list from the cache entry "records" through
 * initRecords, then asks the server through getHttpData. Each reply is parsed into maps and
 * appended to the one records list that the adapter also holds, so the adapter and the request
 * code share that list. initRecords must run before any getHttpData call, because getHttpData
 * reads and clears records.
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

/**
 * 品种管理记录
 */
@EActivity(R.layout.activity_singleplant_manage_records)
public class SinglePlantManageRecordActivity extends BaseActivity {
    /**
     * Log tag for the request bodies, URLs and replies logged below.
     */
    private String TAG = getActivityName();

    @Click(R.id.gTvMenuBack)
    void closeActivity(){
        finish();
    }

    //设置标题
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    //空白数据展现view
    @ViewById( R.id.none_list_img )
    ImageView noneDataView;

    @ViewById(R.id.parent_pop_layout)
    RelativeLayout parent;

    //获取记录列表
    @ViewById( R.id.records_list )
    PullToRefreshListView recordsList;

    //种植产品流水
    private String plantSerial = "";

    //记录列表数据
    private LinkedList<Map<String, Object>> records = null;

    //列表适配器
    private ManageRecordListAdapter recordAdapter = null;

    @AfterViews
    void initViews(){
        // A missing extra leaves null here, and string concatenation later writes it as "null"
        // into the request.
        plantSerial = getIntent().getStringExtra( "serial" );
        titleView.setText( getIntent().getStringExtra( "name" ) + "管理记录" );

        // Mode BOTH lets the list be pulled down from the top and up from the bottom; both
        // gestures end in the listener below.
        recordsList.getLoadingLayoutProxy().setLoadingDrawable( ContextCompat.getDrawable( getBaseContext(),R.mipmap.xe ) );
        recordsList.setMode(PullToRefreshBase.Mode.BOTH);

        recordsList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh( PullToRefreshBase<ListView> refreshView ) {
                // True only for a pull from the top, which reloads from the start; a pull from the
                // bottom loads more rows after the ones shown.
                boolean isPull = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                getHttpData( mBaseApplication.getCompany(), isPull );
            }
        } );

        //初始化列表
        initRecords();

        //加载网络数据
        getHttpData( mBaseApplication.getCompany(), true );

        // Runs right after the request is sent, so here it reflects only the cached rows; the
        // reply's callback updates it again.
        updateView( recordsList, noneDataView, records );
    }

    /**
     * 初始化管理记录列表
     */
    private void initRecords() {
        // Unchecked cast of whatever the cache holds under "records"; a missing entry comes back
        // null and is replaced below.
        records = ( LinkedList<Map<String, Object>> ) mCache.getAsObject( "records" );

        if ( records == null ){
            records = new LinkedList<Map<String, Object>>();
        }

        // The adapter keeps this same list instance, so later clear and addAll calls on records
        // show after notifyDataSetChanged.
        recordAdapter = new ManageRecordListAdapter( getBaseContext(), records, R.layout.ad_manage_record_list_item );
        recordsList.setAdapter( recordAdapter );
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 获取记录
     * @param company
     * @param isPull
     */
    private void getHttpData( String company,final boolean isPull ){
        try {
            if( isPull ){
                // Clearing before the size is read makes a refresh send page 0.
                records.clear();
            }

            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString( 9 );

            // The page value is the number of rows already held: with 20 rows shown, a pull from
            // the bottom sends 20, and a pull from the top sends 0 after the clear above.
            String postData = "<xml><page><![CDATA[" + records.size() + "]]></page><plantSerial><![CDATA[" + plantSerial + "]]></plantSerial><company><![CDATA[" + company + "]]></company></xml>";

            // The same timestamp and nonce are passed to execute below, together with the packaged
            // body.
            postData = MessageUtil.packagePostData( postData, timestamp, nonce );

            Log.e( TAG, postData );

            HttpTaskHelperImpl http = new HttpTaskHelperImpl();
            http.setTaskType( Constants.TYPE_GET_COMPANY_PLANT_MANAGE_RECORD );
            http.setSoap_serviceURL( Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_PLANT_MANAGE_RECORD );
            Log.e( TAG, http.getSoap_serviceURL() );
            new AsyncTaskHandler( SinglePlantManageRecordActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                    // Failure only stops the refresh spinner and shows a toast; the list and the
                    // empty-data view are left as they were.
                    recordsList.onRefreshComplete();
                    DisplayToast( "数据加载失败" );
                }

                @Override
                public void OnTaskComplete( Object result ) {
                    try {
                        String httpResult = String.valueOf( result );

                        Log.e( TAG, "请求结果:" + httpResult );

                        // The literal reply "failed", after trimming, is treated as an error and
                        // leaves the list untouched.
                        if( "failed".equals( httpResult.trim() ) ){
                            DisplayToast( "数据加载失败" );
                        }
                        else{
                            LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult( gson, httpResult );

                            System.err.println( "返回的结果:L:" + content.size() );

                            // An empty reply changes nothing, so the rows already shown stay.
                            if( content.size() > 0 ) {
                                // On a refresh the list is cleared again here, dropping any rows
                                // added after the request was sent, before the new page is
                                // appended.
                                if( isPull ){
                                    records.clear();

                                    //保存记录列表
                                    mCache.put( "records", records );
                                }

                                records.addAll( content );

                                recordAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    finally {
                        // Runs whether parsing succeeded or threw, so the spinner always stops and
                        // the empty-data image matches the list.
                        recordsList.onRefreshComplete();
                        updateView( recordsList, noneDataView, records );
                    }
                }

                @Override
                public void OnTaskCancle() {
                    // A cancelled task only stops the spinner.
                    recordsList.onRefreshComplete();
                }
            }, http ).execute( postData, timestamp, nonce );

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
