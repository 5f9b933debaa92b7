/*
 * Shows the daily-management screen for one production area: a grid of management actions and a
 * pull-to-refresh list of the area's plots. initViews reads the area's name and serial from the
 * launching intent. It fills both lists from mCache so earlier data appears at once, then sends
 * one request for the actions and one for the plots. MessageUtil.packageHttpResult parses each
 * response; the items are added into the very list the adapter holds, written back to mCache, and
 * the adapter is told through notifyDataSetChanged. Both setup methods must run before the
 * requests, because the requests clear and measure the lists and adapters that setup creates.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.GridViewMenuAdapter;
import com.dorbero.ynzs.app.trace.adapter.PlotListAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass of this class whose name ends in an underscore, and
 * intents start that generated class. That is why targets such as
 * MaterialAreaManageRecordActivity_ carry the underscore.
 */
@EActivity(R.layout.activity_materialarea_manage)
public class MaterialAreaManageActivity extends BaseActivity {

    /**
     * Set while the object is constructed, from BaseActivity's getActivityName, and used only as
     * the log tag.
     */
    private String TAG = getActivityName();

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.other_option)
    TextView otherOption;

    @ViewById(R.id.manageGridview)
     MyGridView manageGridview;

    @ViewById(R.id.area_name)
     TextView areaName;

    @ViewById(R.id.plots_list)
    PullToRefreshListView plotsList;

    //关闭当前页面
    @Click(R.id.iBtTopMenuLeft)
    void closeActivity()
    {
        finish();
    }

    //跳转到产区管理记录页
    @Click(R.id.other_option)
    void showManangeRecordActivity()
    {
        // MaterialAreaManageRecordActivity reads the name extra for its title and the serial extra
        // to ask for this area's records. Any exception while starting it is printed, and this
        // screen stays open.
        try {
            mIntent = new Intent(this, MaterialAreaManageRecordActivity_.class);
            mIntent.putExtra("name",getIntent().getStringExtra("name"));
            mIntent.putExtra("serial", areaSerial);
            startActivity(mIntent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Empty until initViews copies the serial extra. If the intent lacks that extra, the field
     * becomes null, and string concatenation would put the text null into the request XML.
     */
    private String areaSerial = "";


    @AfterViews
    void initViews()
    {
        titleView.setText("日常管理");
        otherOption.setText("操作记录");
        // The name extra is shown as is and passed on unchanged to the screens opened from here.
        areaName.setText(getIntent().getStringExtra("name"));
        areaSerial = getIntent().getStringExtra("serial");  //获取区域编码
        // The list-building steps come first because getHttpData and getHttpPlotData clear
        // manageOptions and areaPlots and notify their adapters, and these two calls create all of
        // them.
        initManageGridView();
        initPoltView();
        //获取管理操作内容
        getHttpData(true);
        //获取该产区的地块数据
        getHttpPlotData(true);
    }
    /**
     * Shared by gridViewMenuAdapter and the response handler. Items are added to this same list
     * and the adapter is notified, so the grid redraws without a new adapter. Each item is a map
     * read by its name key on click; the appended authorization item also carries an icon key.
     */
    private ArrayList<Map<String, Object>> manageOptions = null;

    /**
     * Shared in the same way with plotListAdapter; it grows page by page as plots arrive.
     */
    private ArrayList<Map<String ,Object>> areaPlots = null;

    private GridViewMenuAdapter gridViewMenuAdapter=null;

    private PlotListAdapter plotListAdapter = null;
    //日常管理相关操作
    public void initManageGridView(){
        // The cache key does not include the area serial, so the list shown before the response is
        // whichever one getHttpData stored last. The unchecked cast expects the stored object to
        // be an ArrayList.
        manageOptions = (ArrayList<Map<String,Object>>) mCache.getAsObject("areaManage");
        if(manageOptions==null)
        {
            manageOptions = new ArrayList<Map<String,Object>>();

        }
        gridViewMenuAdapter =  new GridViewMenuAdapter(getBaseContext(), manageOptions);
        manageGridview.setAdapter(gridViewMenuAdapter);
        gridViewMenuAdapter.notifyDataSetChanged();
        // position indexes manageOptions directly, so the grid must show exactly that list in that
        // order.
        manageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG,"onItemClick: "+position);
                //非授权菜单跳转到网页界面，授权菜单跳转到授权列表
                if(manageOptions.get(position).get("name").toString().indexOf("授权")<0) {
                    // MaterialAreaManageRecordCreateActivity reads the action, name and serial
                    // extras and hands them to its page script.
                    mIntent = new Intent(getBaseContext(), MaterialAreaManageRecordCreateActivity_.class);
                    mIntent.putExtra("action", manageOptions.get(position).get("name").toString());
                    mIntent.putExtra("name",getIntent().getStringExtra("name"));
                    mIntent.putExtra("serial", areaSerial);
                    mIntent.putExtra("url", Constants.ROOT_URL_HTML5+"areaManage.html");
                    startActivity(mIntent);
                }else{
                    // The authors extra is forwarded from this activity's own intent without being
                    // read here.
                    mIntent = new Intent(getBaseContext(), AuthorListActivity_.class);
                    mIntent.putExtra("dataType", "area");
                    mIntent.putExtra("obj", areaSerial);
                    mIntent.putExtra("authors",getIntent().getStringExtra("authors"));
                    startActivity(mIntent);
                }
            }
        });
    }
    public void initPoltView()
    {
        //设置刷新Label
        plotsList.getLoadingLayoutProxy()
                .setLoadingDrawable(
                        ContextCompat.getDrawable(getBaseContext(), R.mipmap.xe));
        // Only pulling from the end is allowed. In onRefresh the current mode is therefore
        // PULL_FROM_END and isRefresh is false, so each pull appends the next page rather than
        // reloading.
        plotsList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 添加下拉刷新listener
        plotsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                boolean isRefresh = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                //调用服务端来获取数据
                getHttpPlotData(isRefresh);
            }
        });

        // Filled from the area-independent cache key areaPlots, which getHttpPlotData rewrites
        // after each non-empty response.
        areaPlots = (ArrayList<Map<String ,Object>>) mCache.getAsObject("areaPlots");
        if(areaPlots== null)
        {
            areaPlots = new ArrayList<Map<String, Object>>();
        }
        plotListAdapter = new PlotListAdapter(this,areaPlots, R.layout.ad_plot_list_item);
        plotsList.setAdapter(plotListAdapter);
        plotListAdapter.notifyDataSetChanged();
    }
    /**
     * 获取产区管理模块
     * @param isPull
     */
    private void getHttpData(final boolean isPull)
    {
        try{
            // Only initViews calls this, and it passes true, so the grid empties while the request
            // runs. If the request then fails or returns nothing, the grid stays empty and the
            // cache keeps its older list.
            if (isPull) {
                manageOptions.clear();
                gridViewMenuAdapter.notifyDataSetChanged();
            }
            //拼装xml 数据
            String timestamp = MessageUtil.getTimeStamp();

            // The same timestamp and nonce go into packagePostData and into execute, so each is
            // produced once here and not generated again.
            String nonce = MessageUtil.getRandomString(9);

            String postData = "<xml><serial><![CDATA[" + areaSerial + "]]></serial>" +
                    "<company><![CDATA[" + mBaseApplication.getCompany() + "]]></company></xml>";

            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_COMPANY_AREA_ACTION_SUPPORT);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_AREA_ACTION_SUPPORT); // 设置URL
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL()); // 测试URL
            AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(this,
                    new AsyncTaskCallback() {

                        @Override
                        public void OnTaskFailed() {
                            DisplayToast("数据加载失败");
                        }

                        @Override
                        public void OnTaskComplete(Object result) {
                            //判断请求结果

                            try{
                                String httpResult= String.valueOf(result);

                                Log.e(TAG,"请求结果:"+httpResult);
                                // A result that trims to the literal failed is treated as a
                                // failure and is not parsed; anything else goes to
                                // packageHttpResult.
                                if("failed".equals(httpResult.trim()))
                                {
                                    DisplayToast("数据加载失败");
                                }else
                                {
                                    // Parsing uses the gson instance from BaseActivity. If parsing
                                    // throws, the catch below shows the same failure toast.
                                    LinkedList<Map<String,Object>> content = MessageUtil.packageHttpResult(gson,httpResult);

                                    System.err.println("返回的结果:L:"+content.size());
                                    //判断是否有内容
                                    if(content.size()>0)
                                    {
                                        // A non-empty response replaces the list, which is written
                                        // to the cache under "areaManage" once the new items are in.
                                        if (isPull)
                                        {
                                            manageOptions.clear();
                                        }

                                        manageOptions.addAll(content);
                                        // The authorization entry is appended after the server's
                                        // items, so for company logins it is the last cell, and it
                                        // is cached together with them.
                                        if(mBaseApplication.isLoginType_company())
                                        {
                                            Map<String, Object> authorMenu = new HashMap<String, Object>();
                                            authorMenu.put("name", "产区授权");
                                            authorMenu.put("icon", "http://statics.vendor.example/2016/skin/i/author.png");
                                            manageOptions.add(authorMenu);
                                        }
                                        mCache.put("areaManage", manageOptions);
                                        gridViewMenuAdapter.notifyDataSetChanged();
                                    }
                                }
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                                DisplayToast("数据加载失败");
                            }

                        }

                        @Override
                        public void OnTaskCancle() {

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

    /**
     * 获取产区下面的地块数据
     * @param isPull
     */
    private void getHttpPlotData(final boolean isPull)
    {
        try{
            // Only initViews passes true here. A pull from the end passes false, which keeps the
            // current plots so the next page is appended.
            if (isPull) {
                // Only the plots are emptied; the management grid keeps its actions.
                areaPlots.clear();
                plotListAdapter.notifyDataSetChanged();
            }
            //拼装xml 数据
            String timestamp = MessageUtil.getTimeStamp();

            String nonce = MessageUtil.getRandomString(9);

            // page is the number of plots already held, so a pull from the end asks for the ones
            // after them.
            String postData = "<xml><page><![CDATA[" + areaPlots.size() + "]]></page>" +
                    "<serial><![CDATA[" + areaSerial + "]]></serial>" +
                    "</xml>";

            // For example, right after initViews clears the list the page is 0. With 20 plots
            // held, a pull from the end sends page 20, and the response is added after those 20.
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_COMPANY_AREA_PLOTS);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_AREA_PLOTS); // 设置URL
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL()); // 测试URL
            AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(this,
                    new AsyncTaskCallback() {

                        @Override
                        public void OnTaskFailed() {
                            // The failure, complete and cancel callbacks each call
                            // onRefreshComplete, so the loading indicator stops whichever of these
                            // ends the task.
                            plotsList.onRefreshComplete();
                            DisplayToast("数据加载失败");
                        }

                        @Override
                        public void OnTaskComplete(Object result) {
                            //判断请求结果

                            try{
                                String httpResult= String.valueOf(result);

                                Log.e(TAG,"请求结果:"+httpResult);

                                // There is no "failed" check here, unlike getHttpData. Any result
                                // goes straight to packageHttpResult, and an exception it throws
                                // is told as a load failure.
                                LinkedList<Map<String,Object>> content = MessageUtil.packageHttpResult(gson,httpResult);

                                System.err.println("返回的结果:L:"+content.size());
                                //判断是否有内容
                                if(content.size()>0)
                                {
                                    // The plot list, with the new items in, is cached under
                                    // "areaPlots".
                                    if (isPull)
                                    {
                                        areaPlots.clear();
                                    }

                                    areaPlots.addAll(content);
                                    mCache.put("areaPlots", areaPlots);
                                    plotListAdapter.notifyDataSetChanged();
                                }

                            }catch(Exception e)
                            {
                                e.printStackTrace();
                                DisplayToast("数据加载失败");
                            }finally
                            {
                                // Because this runs in finally, the indicator stops even when
                                // parsing throws or the response is empty.
                                plotsList.onRefreshComplete();
                            }

                        }

                        @Override
                        public void OnTaskCancle() {
                            plotsList.onRefreshComplete();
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
