/*
 * Builds the management tab. It holds a news ticker, a grid of management menus filtered by the
 * account's type and permissions, and a company-only panel showing two counts fetched from a
 * server. The root view is inflated once and reused, so initViews runs the one-time setup (ticker,
 * grid adapter, count request) only on its first call, guarded by isShow. The banner/panel switch
 * and the menu list are rebuilt on every call. Both server requests send a small XML body,
 * packaged with a timestamp and nonce by MessageUtil, and run through AsyncTaskHandler. A
 * successful news result replaces the ticker list and is stored in the ACache under "trace". Gated
 * entries open the login screen with request code 900, and its return re-runs the panel switch and
 * the menu filtering.
 */
package com.dorbero.ynzs.app.trace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.BatchActivity_;
import com.dorbero.ynzs.app.trace.activity.CodeApplyActivity_;
import com.dorbero.ynzs.app.trace.activity.CompanyAcquisitionActivity_;
import com.dorbero.ynzs.app.trace.activity.ConsumesActivity_;
import com.dorbero.ynzs.app.trace.activity.MaterialAreaActivity_;
import com.dorbero.ynzs.app.trace.activity.MaterialPurchaseActivity_;
import com.dorbero.ynzs.app.trace.activity.MyNoticeActivity_;
import com.dorbero.ynzs.app.trace.activity.PlucksActivity_;
import com.dorbero.ynzs.app.trace.activity.SalesActivity_;
import com.dorbero.ynzs.app.trace.activity.SinglePlantActivity_;
import com.dorbero.ynzs.app.trace.activity.WarehouseActivity_;
import com.dorbero.ynzs.app.trace.activity.WorkOrderActivity_;
import com.dorbero.ynzs.app.trace.activity.ZSProductActivity_;
import com.dorbero.ynzs.app.trace.activity.ZhsjShowActivity_;
import com.dorbero.ynzs.app.trace.activity.common.LoginActivity_;
import com.dorbero.ynzs.app.trace.adapter.NewsNoticeAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.common.ToolsUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_page_second)
public class TabSecondFragment extends Fragment {

    private View rootView;
    private String TAG=getClass().getSimpleName();
    private MyApplication mApp=MyApplication.mApp;
    /**
     * A persistent cache taken from the application; it keeps the last fetched news list between
     * launches.
     */
    private ACache mCache=mApp.mCache;
    private NewsNoticeAdapter newsNoticeAdapter=null;
    /**
     * Each entry is a map with "title", "lab" and "time"; the same list object is handed to
     * NewsNoticeAdapter.
     */
    private ArrayList<Map<String,Object>> mnews=new ArrayList<>();
    /**
     * Set on the first initViews so the one-time setup is not repeated when the cached view is
     * shown again.
     */
    private boolean isShow=false;
    @ViewById(R.id.news_tab)
    TextView newsTab;
    @ViewById(R.id.news_title)
    TextView newsTitle;
    @ViewById(R.id.news_view)
    LinearLayout newsView;
    @ViewById(R.id.sydd_count)
    TextView syddCount;
    @ViewById(R.id.wdgd_count)
    TextView wdgdCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once keeps the view and its state across repeated onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_page_second, null);
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Click(R.id.msg)
    public void msg() {
        Intent intent = new Intent(getActivity(), MyNoticeActivity_.class);
        startActivity(intent);

    }

    @AfterViews
    public void initViews() {
        // The banner image is requested whichever of the two views ends up visible.
        ImageLoader.getInstance().displayImage(Constants.ROOT_URL_HTML5+"img/control_bg.png", kztbanner);
        // Only a logged-in company account sees the count panel; logged-out users and other
        // account types see the banner.
        if(ToolsUtil.isLogin(mApp)&&mApp.isLoginType_company()){
            kztbanner.setVisibility(View.GONE);
            kzt.setVisibility(View.VISIBLE);
        }else{
            kztbanner.setVisibility(View.VISIBLE);
            kzt.setVisibility(View.GONE);
        }
        // Rebuilt on every call so the menu list follows the current login state.
        initManageGridViewData();
        // 视图被缓存，以下初始化只执行一次
        if(!isShow){
            isShow=true;
            initNews();
            initManageGridView();
            getHttpKZTData();
        }
    }

    public void initNews(){
        // Reads the list that getThemeTopicHttpData stores under the same key after a non-empty
        // response.
        mnews=(ArrayList<Map<String,Object>>) mCache.getAsObject("trace");
        if(mnews==null){
            mnews=new ArrayList<>();
            // With nothing cached, the ticker starts with two fixed placeholder entries until the
            // server answers.
            String[] titles={"云南追溯企业应用低调上线啦","移动端溯源管理平台值得试用"};
            for(String title:titles){
                Map<String,Object> news=new HashMap<>();
                news.put("title",title);
                news.put("lab","溯源专家");
                news.put("time","04-20 12:00");
                mnews.add(news);
            }
        }
        newsNoticeAdapter=new NewsNoticeAdapter(mnews,newsTitle,newsTab,newsView);
        // Starts the adapter's own task, which onDestroy cancels.
        newsNoticeAdapter.dealWithTask();
        // Asks for the two newest items of the "notice" theme.
        getThemeTopicHttpData("notice",2);
    }

    @ViewById(R.id.traceManageGridview)
    MyGridView traceManageGridview;
    List<String> permissions=null;
    SimpleAdapter saImageItems=null;
    /**
     * Backing list of the grid adapter; filling it and calling notifyDataSetChanged refreshes the
     * grid.
     */
    ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
    /**
     * Maps each menu text to its "cover" icon and "class" activity; canUseMenus is looked up when
     * a grid item is tapped.
     */
    Map<String,HashMap<String,Object>> menus=new HashMap<>();
    Map<String,HashMap<String,Object>> canUseMenus=new HashMap<>();

    public void initManageGridView(){
        // Keys "ItemImage" and "ItemText" of each item map are bound to the icon and text views of
        // ad_gridview_item.
        saImageItems = new SimpleAdapter(getActivity(), lstImageItem, R.layout.ad_gridview_item,
                new String[] { "ItemImage", "ItemText" }, new int[] {
                R.id.gridview_img, R.id.gridview_text });
        traceManageGridview.setAdapter(saImageItems);
    }

    /**
     * menuView, menuText and menuClass are parallel arrays of ten entries: index i in each
     * describes the same menu. Adding a menu needs an entry at the same position in all three.
     */
    int[] menuView={
            R.mipmap.controller_garden,
            R.mipmap.controller_singleplant,
            R.mipmap.controller_plucks,
            R.mipmap.controller_sales,
            R.mipmap.controller_consume,
            R.mipmap.controller_batch,
            R.mipmap.controller_plucks,
            R.mipmap.controller_house,
            R.mipmap.controller_client,
            R.mipmap.controller_product
    };

    String[] menuText={"原料产区","单株产品","单株采摘","原料收购","原料调配","生产管理","初品采购","企业仓库","产品销售","追溯产品"};

    Class[] menuClass={
           MaterialAreaActivity_.class, SinglePlantActivity_.class, PlucksActivity_.class,
            CompanyAcquisitionActivity_.class, ConsumesActivity_.class, BatchActivity_.class,
            MaterialPurchaseActivity_.class,WarehouseActivity_.class, SalesActivity_.class,
            ZSProductActivity_.class};

    public void initManageGridViewData(){
        // Clears the previous build so repeated calls after login changes start from scratch.
        menus.clear();
        canUseMenus.clear();
        lstImageItem.clear();
        for (int i = 0; i < menuView.length; i++) {
            HashMap<String,Object> item=new HashMap<>();
            item.put("cover",menuView[i]);
            item.put("class",menuClass[i]);
            menus.put(menuText[i],item);
        }
        // The default permission list is all ten menu names in menuText order; it is what
        // logged-out users see.
        permissions= Arrays.asList(menuText);
        // From here canUseMenus is the same map object as menus, so the puts below write into
        // menus itself.
        canUseMenus=menus;
        try{
            if(ToolsUtil.isLogin(mApp)){
                if(mApp.isLoginType_company()){

                    // Manager accounts replace the list with the JSON array stored on the account.
                    // Non-manager company accounts keep all ten menus.
                    if(mApp.getLoginAccount().isAppManger()){
                        lstImageItem.clear();
                        Gson gson=new Gson();
                        permissions=gson.fromJson(mApp.getLoginAccount().getAppPermission(),new TypeToken<List<String>>(){}.getType());
                    }

                    // A name already in menus maps to its own entry again; a name with no menu is
                    // stored with a null value.
                    for (String key : permissions){
                        canUseMenus.put(key, menus.get(key));
                    }

                }else{
                    lstImageItem.clear();
                    Gson gson=new Gson();
                    // Gson parses this unquoted array leniently into the two menu names, so this
                    // account type sees just those two menus.
                    permissions=gson.fromJson("[原料产区,单株产品]", new TypeToken<List<String>>(){}.getType());
                    for (String key : permissions){
                        canUseMenus.put(key, menus.get(key));
                    }
                }
            }
            // Grid items are added in permissions order, which menuItemClick relies on to map a
            // tapped position back to a menu.
            for (String key : permissions){
                HashMap<String, Object> map = new HashMap<String, Object>();
                // A permission with no matching menu gives a null here. The exception is caught
                // below, and the grid keeps only the items added before it.
                map.put("ItemImage", canUseMenus.get(key).get("cover"));
                map.put("ItemText", key);
                lstImageItem.add(map);
            }
            saImageItems.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @ItemClick(R.id.traceManageGridview)
    void menuItemClick(int position){
        if(ToolsUtil.isLogin(mApp)){
            // The grid position indexes permissions because the grid was built in that order. For
            // example, with the two-menu list, position 1 gives "单株产品" and opens
            // SinglePlantActivity_.
            Intent intent=new Intent(getActivity(),(Class<?>) canUseMenus.get(permissions.get(position)).get("class"));
            startActivity(intent);
        }else{
            Intent intent=new Intent(getActivity(),LoginActivity_.class);
            startActivityForResult(intent,900);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the result code is, and rechecks the login state directly instead of
        // trusting the result.
        switch (requestCode){
            case 900:
                if(ToolsUtil.isLogin(mApp)&&mApp.isLoginType_company()){
                    kztbanner.setVisibility(View.GONE);
                    kzt.setVisibility(View.VISIBLE);
                    // Counts are fetched again only when a company has just logged in, so they
                    // match the new company.
                    getHttpKZTData();
                }else{
                    kztbanner.setVisibility(View.VISIBLE);
                    kzt.setVisibility(View.GONE);
                }
                initManageGridViewData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Null when initNews never ran, for example if the fragment is destroyed before its first
        // initViews.
        if(newsNoticeAdapter!=null)
            newsNoticeAdapter.cancelTask();
        super.onDestroy();
    }

    @Click(R.id.CodeApply)
    public void CodeApplyClick(){
        if(ToolsUtil.isLogin(mApp)){
            Intent intent=new Intent(getActivity(), CodeApplyActivity_.class);
            startActivity(intent);
        }else{
            Intent intent=new Intent(getActivity(),LoginActivity_.class);
            startActivityForResult(intent,900);
        }
    }

    @Click(R.id.TraceData)
    public void TraceDataClick(){
        if(ToolsUtil.isLogin(mApp)){
            Intent intent=new Intent(getActivity(), ZhsjShowActivity_.class);
            intent.putExtra("url", Constants.ROOT_URL_HTML5+"zhsj.html");
            startActivity(intent);
        }else{
            Intent intent=new Intent(getActivity(),LoginActivity_.class);
            startActivityForResult(intent,900);
        }
    }

    @Click(R.id.WorkOrder)
    public void WorkOrderClick(){
        if(ToolsUtil.isLogin(mApp)){
            if(mApp.isLoginType_company()){
                Intent intent=new Intent(getActivity(), WorkOrderActivity_.class);
                startActivity(intent);
            }else{
                Toast.makeText(getActivity(),"很抱歉，该功能只对企业用户开放！",Toast.LENGTH_LONG).show();
            }
        }else{
            Intent intent=new Intent(getActivity(),LoginActivity_.class);
            startActivityForResult(intent,900);
        }
    }

    private void getThemeTopicHttpData(String theme, int size){

        // The news service is under the college root, not the root used for the count request.
        String SERVICE_URL=Constants.ROOT_URL_COLLEGE+Constants.GET_THEME_TOPIC;
        //引入签名机制
        try{
            String timestamp=MessageUtil.getTimeStamp();
            // The same timestamp and 9-character nonce are used to package the body and are passed
            // again to execute, so the request carries both.
            String nonce=MessageUtil.getRandomString(9);
            // Theme and size are wrapped in CDATA sections; for example, theme "notice" and size 2
            // give two elements with those values.
            String postData="<xml><theme><![CDATA["+theme+"]]></theme><size><![CDATA["+size+"]]></size></xml>";
            postData=MessageUtil.packagePostData(postData,timestamp,nonce);
            Log.e(TAG,postData);

            HttpTaskHelperImpl httpTaskHelper=new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_THEME_TOPIC);
            httpTaskHelper.setSoap_serviceURL(SERVICE_URL);
            Log.e(TAG,httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(getActivity(),new AsyncTaskCallback(){
                @Override
                public void OnTaskFailed() {

                }

                @Override
                public void OnTaskComplete(Object result) {
                    try{
                        String httpResult=String.valueOf(result);
                        /**输出结果**/
                        Log.e(TAG, "请求结果:" + httpResult);


                        Gson gson=new Gson();
                        LinkedList<Map<String, Object>> content =MessageUtil.packageHttpResult(gson,httpResult);
                        System.err.println("返回的结果:L:"+ content.size());

                        // An empty response keeps the current list and cache. A non-empty one
                        // replaces the list contents and saves them under "trace".
                        if(content.size()>0){
                            // Clearing and refilling keeps the same list object that was handed to
                            // NewsNoticeAdapter.
                            mnews.clear();
                            mnews.addAll(content);
                            mCache.put("trace",mnews);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskCancle() {

                }

                @Override
                public void OnTaskBegin() {

                }

            },httpTaskHelper).execute(postData,timestamp,nonce);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @ViewById(R.id.kzt)
    LinearLayout kzt;

    @ViewById(R.id.kzt_banner)
    ImageView kztbanner;

    private void getHttpKZTData(){
        String SERVICE_URL=Constants.ROOT_URL_YNZS+Constants.GET_KZT_DATA;
        //引入签名机制
        try{
            String timestamp=MessageUtil.getTimeStamp();
            String nonce=MessageUtil.getRandomString(9);
            // Sends mApp.getCompany() even when nobody is logged in, because this request runs
            // on the first initViews; it runs again when a company logs in from this tab.
            String postData="<xml><company><![CDATA["+mApp.getCompany()+"]]></company></xml>";
            postData=MessageUtil.packagePostData(postData,timestamp,nonce);
            Log.e(TAG,postData);

            HttpTaskHelperImpl httpTaskHelper=new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_KZT_DATA);
            httpTaskHelper.setSoap_serviceURL(SERVICE_URL);
            Log.e(TAG,httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(getActivity(),new AsyncTaskCallback(){
                @Override
                public void OnTaskFailed() {

                }

                @Override
                public void OnTaskComplete(Object result) {
                    try{
                        // Trimmed so that a "failed" answer padded with whitespace still matches
                        // below.
                        String httpResult=String.valueOf(result).trim();
                        /**输出结果**/
                        Log.e(TAG, "请求结果:" + httpResult);

                        if(!"failed".equalsIgnoreCase(httpResult)) {
                            Gson gson=new Gson();
                            HashMap<String, Object> map = MessageUtil.packageMapFromHttpResult( gson,httpResult);

                            // Gson reads JSON numbers in an untyped map as Double, so 12 arrives
                            // as 12.0, and Double.valueOf("12.0").intValue() shows "12". A missing
                            // key throws here and the catch leaves both counts unchanged.
                            syddCount.setText(String.valueOf(Double.valueOf(map.get("sumApplys").toString()).intValue()));
                            wdgdCount.setText(String.valueOf(Double.valueOf(map.get("sumWork").toString()).intValue()));


                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskCancle() {

                }

                @Override
                public void OnTaskBegin() {

                }

            },httpTaskHelper).execute(postData,timestamp,nonce);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
