/*
 * Builds the home tab: a banner pager, a live-news line, a fixed four-item service grid and a
 * knowledge list, plus buttons that open scanning, notices and web pages. Each list is first
 * filled from the ACache entry of the same key, or from a built-in default, so the screen has
 * content before the network answers. Each init method then sends a signed XML request through
 * AsyncTaskHandler. A non-empty reply clears and refills the same list object given to the adapter
 * and writes it back to the cache. A version check runs after every view setup and can post a
 * download notification.
 */
package com.dorbero.ynzs.app.trace.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.CaptureActivity_;
import com.dorbero.ynzs.app.trace.activity.MyNoticeActivity_;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;
import com.dorbero.ynzs.app.trace.adapter.KnowledgeAdapter;
import com.dorbero.ynzs.app.trace.adapter.NewsNoticeAdapter;
import com.dorbero.ynzs.app.trace.adapter.ViewPagerAdapter;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.common.ToolsUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.dorbero.ynzs.app.trace.widgets.MyGridView;
import com.dorbero.ynzs.app.trace.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 首页
 **/
@EFragment(R.layout.fragment_tab_page_first)
public class TabFirstFragment extends Fragment{
    private String TAG = getClass().getSimpleName();
    /**
     * Inflated once and returned again on later onCreateView calls, so the views already filled by
     * initViews are reused rather than rebuilt.
     */
    private View rootView = null;
    @ViewById(R.id.view_pager)
    ViewPager viewPager;

    @ViewById(R.id.dot_tips)
    LinearLayout dotTipsLayout;
    @ViewById(R.id.knowledge_list)
    MyListView knowledgeListView;
    @ViewById(R.id.live_title)
    TextView liveTitle;
    @ViewById(R.id.live_tab)
    TextView liveTab;
    @ViewById(R.id.menuGridview)
    MyGridView menuGridview; //底部菜单项

    @ViewById(R.id.living_view)
    LinearLayout liveView;

    private ViewPagerAdapter viewPagerAdapter = null;
    private ArrayList<Map<String,Object>> banners = null;
    private NewsNoticeAdapter newsNoticeAdapter = null;
    private ArrayList<Map<String,Object>> lives = new ArrayList<>();
    private KnowledgeAdapter knowledgeAdapter = null;
    private ArrayList<Map<String,Object>> materials = null;

    /**
     * Read when the fragment is constructed, so MyApplication.mApp and its cache must already
     * exist at that point.
     */
    private MyApplication mApp = MyApplication.mApp;
    private ACache mCache = mApp.mCache;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tab_page_first,null);
        }
        // A reused view may still be attached to the container from its previous creation. Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    @Click(R.id.scan)
    public void scan(){
        Intent intent = new Intent(getActivity(), CaptureActivity_.class);
        startActivity(intent);
    }
    @Click(R.id.msgs)
    public void msg(){
        Intent intent = new Intent(getActivity(), MyNoticeActivity_.class);
        startActivity(intent);
    }
    @Click(R.id.purchase)
    public void purchase(){
        Intent intent = new Intent(getActivity(), WebActivity_.class);
        intent.putExtra("url",Constants.ROOT_URL_HTML5+"purchase.html");
        startActivity(intent);
    }
    @Click(R.id.activity)
    public void activity(){
        Intent intent = new Intent(getActivity(), WebActivity_.class);
        intent.putExtra("url",Constants.ROOT_URL_HTML5+"activity.html");
        startActivity(intent);
    }
    private boolean isShow = false;
    @AfterViews
    public void initViews(){
        try{
            if(!isShow){
                isShow = true;
                initViewPager();
                initLive();
                initServiceGridView();
                initKnowledge();
            }
            //检测更新
            PackageManager packageManager = getActivity().getPackageManager();
            // getPackageInfo throws if the package name is not found. The catch below also takes
            // any exception escaping the init calls, and such an exception skips every step after
            // the one that threw, including the version check.
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            getVersionHttpData(packageInfo.versionName);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void  initLive(){
        // The cache gives null when the key is absent, and the cast expects the list that
        // getThemeTopicHttpData stored. The fallback is one placeholder entry with title, lab and
        // time keys.
        lives = (ArrayList<Map<String, Object>>) mCache.getAsObject("lives");
        if(lives == null){
            lives = new ArrayList<>();
            String[] titles = {"2017云南追溯 健康生态看得见"};
            for(String title:titles){
                Map<String,Object> live = new HashMap<>();
                live.put("title",title);
                live.put("lab","溯源");
                live.put("time","04-20 12:00");
                lives.add(live);
            }
        }
        // The adapter is given the list and the three live views; dealWithTask here is paired with
        // cancelTask in onDestroy.
        newsNoticeAdapter = new NewsNoticeAdapter(lives,liveTitle,liveTab,liveView);
        newsNoticeAdapter.dealWithTask();
        // Asks for theme live with size 2; a non-empty reply refills lives in place and caches it.
        getThemeTopicHttpData("live",2);
    }

    public void initViewPager(){
        try{
            // With no cached banners, one default entry points mcover at the default banner image
            // on the HTML5 root and has an empty link, so the pager always has at least one page.
            banners = (ArrayList<Map<String, Object>>) mCache.getAsObject("banners");
            if(banners == null){
                Log.e(TAG,"initViewPager: 默认广告");
                banners = new ArrayList<>();
                Map<String,Object> map=new HashMap<>();
                map.put("mcover", Constants.ROOT_URL_HTML5+"img/banner_default.png");
                map.put("url","");
                banners.add(map);
            }
            viewPagerAdapter = new ViewPagerAdapter(getActivity(),banners,dotTipsLayout,viewPager);
            viewPagerAdapter.notifyDataSetChanged();
            // Requests theme app with size 5; getTopicHttpData replaces this list only when the
            // reply is non-empty.
            getTopicHttpData(5);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        // The adapter is created inside initViewPager's try block, so it can still be null here if
        // that method has not run or failed before assigning it.
        if(viewPagerAdapter != null)
            viewPagerAdapter.delWithPageSelect();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if(viewPagerAdapter != null)
            viewPagerAdapter.cancelPageSelect();
        if(newsNoticeAdapter != null)
            newsNoticeAdapter.cancelTask();
        super.onDestroy();
    }

    public void initServiceGridView(){
        int[] menuView= {
                R.mipmap.ic_trace_service,
                R.mipmap.ic_production_service,
                R.mipmap.ic_company_service,
                R.mipmap.ic_train_service
        };
        String[] menuText = {"溯源服务","生产在线","企业应用","专业培训"};
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
        // menuView and menuText are parallel arrays: index i pairs an icon with its label. The
        // loop runs to menuView.length, so both arrays must keep the same length and order. That
        // order also fixes the positions that menuItemClick maps to pages.
        for(int i = 0;i<menuView.length;i++)
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", menuView[i]);
            map.put("ItemText", menuText[i]);
            lstImageItem.add(map);
        }
        // SimpleAdapter binds ItemImage to gridview_img and ItemText to gridview_text in each
        // ad_gridview_item row. An Integer bound to an ImageView is taken as a drawable resource
        // id.
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
                lstImageItem,
                R.layout.ad_gridview_item,
                new String[] {"ItemImage","ItemText"},
                new int[] {R.id.gridview_img,R.id.gridview_text});
        menuGridview.setAdapter(saImageItems);
    }

    @ItemClick(R.id.menuGridview)
    void menuItemClick(int position){

        Intent intent = new Intent(getActivity(), WebActivity_.class);
        // Positions follow the grid order from initServiceGridView, 0 for 溯源服务 through 3 for 专业培训.
        // A position outside 0 to 3 starts WebActivity_ without a url extra.
        if(position == 0){
            intent.putExtra("url",Constants.ROOT_URL_HTML5+"service/syfw.html");
        }else if(position == 1){
            intent.putExtra("url",Constants.ROOT_URL_HTML5+"service/sczx.html");
        }else if(position == 2){
            intent.putExtra("url",Constants.ROOT_URL_HTML5+"service/qyyy.html");
        }else if(position == 3){
            intent.putExtra("url",Constants.ROOT_URL_HTML5+"service/zypx.html");
        }
        startActivity(intent);
    }

    public void initKnowledge(){
        materials = (ArrayList<Map<String, Object>>) mCache.getAsObject("materials");
        // An empty list is enough here because this list is filled only by the news request or by
        // a cached copy of an earlier reply.
        if(materials==null){
            materials = new ArrayList<>();
        }
        knowledgeAdapter=new KnowledgeAdapter(getActivity(),materials);
        knowledgeListView.setAdapter(knowledgeAdapter);
        knowledgeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG,"新闻下标:"+position);
                Intent mIntent=new Intent(getActivity(),WebActivity_.class);
                // The click reads the url entry of the item at that position in materials, the
                // same list the adapter shows. Every item, cached or fetched, must therefore carry
                // a url value, because toString on a missing one throws.
                mIntent.putExtra("url", materials.get(position).get("url").toString());
                startActivity(mIntent);
            }
        });
        knowledgeAdapter.notifyDataSetChanged();
        // Asks for page 0 with page size 20.
        getNewsHttpData(0,20);
    }

    private void getTopicHttpData(int size){
        try{
            // The same timestamp and 9-character nonce are packed into the body by packagePostData
            // and passed again to execute, so the body and the handler work from one pair.
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String postData = "<xml><size><![CDATA["+size+"]]></size><theme><![CDATA[app]]></theme></xml>";
            postData = MessageUtil.packagePostData(postData,timestamp,nonce);
            HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
            impl.setTaskType(Constants.TYPE_GET_TOPIC);
            impl.setSoap_serviceURL(Constants.ROOT_URL_COLLEGE+Constants.GET_TOPIC);
            Log.e(TAG,impl.getSoap_serviceURL());
            new AsyncTaskHandler(getActivity(), new AsyncTaskCallback() {
                public void OnTaskComplete(Object result) {
                    try{
                        String httpResult = String.valueOf(result);
                        Log.e(TAG,"请求结果:"+httpResult );
                        Gson gson = new Gson();
                        LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult(gson,httpResult);
                        System.err.println("广告返回的结果:L:"+content.size());
                        // Only a non-empty reply replaces the banners, so an empty or unparsable
                        // response keeps the cached or default ones. clear and addAll refill the
                        // list object the adapter was built with instead of assigning a new one.
                        if(content.size() > 0) {
                            banners.clear();
                            banners.addAll(content);
                            viewPagerAdapter.notifyDataSetChanged();
                            mCache.put("banners", banners);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                public void OnTaskBegin() {}
                // The failure and cancel callbacks do nothing, so the current list stays as it is.
                public void OnTaskFailed() {}
                public void OnTaskCancle() {}
            }, impl).execute(postData,timestamp,nonce);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void getThemeTopicHttpData(String theme,int size){
        try{
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String postData = "<xml><theme><![CDATA["+theme+"]]></theme><size><![CDATA["+size+"]]></size></xml>";
            postData = MessageUtil.packagePostData(postData,timestamp,nonce);
            Log.e(TAG,postData);
            HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
            impl.setTaskType(Constants.TYPE_THEME_TOPIC);
            impl.setSoap_serviceURL(Constants.ROOT_URL_COLLEGE+Constants.GET_THEME_TOPIC);
            Log.e(TAG,impl.getSoap_serviceURL());
            new AsyncTaskHandler(getActivity(), new AsyncTaskCallback() {
                public void OnTaskComplete(Object result) {
                    try{
                        String httpResult = String.valueOf(result);
                        Log.e(TAG,"请求结果:"+httpResult );
                        Gson gson = new Gson();
                        LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult(gson,httpResult);
                        System.err.println("返回的结果:L:"+content.size());
                        if(content.size() > 0) {
                            lives.clear();
                            lives.addAll(content);
                            // The refreshed lives list is cached, and initLive reads that cache
                            // the next time this fragment sets up its views.
                            mCache.put("lives",lives);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                public void OnTaskBegin() {}
                public void OnTaskFailed() {}
                public void OnTaskCancle() {}
            }, impl).execute(postData,timestamp,nonce);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void getNewsHttpData(int page,int size){
        try{
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String postData = "<xml><page><![CDATA["+page+"]]></page><pagesize><![CDATA["+size+"]]></pagesize></xml>";
            postData = MessageUtil.packagePostData(postData,timestamp,nonce);
            HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
            impl.setTaskType(Constants.TYPE_GET_NEWS);
            impl.setSoap_serviceURL(Constants.ROOT_URL_COLLEGE+Constants.GET_NEWS);
            Log.e(TAG,impl.getSoap_serviceURL());
            new AsyncTaskHandler(getActivity(), new AsyncTaskCallback() {
                public void OnTaskComplete(Object result) {
                    try{
                        String httpResult = String.valueOf(result);
                        Log.e(TAG,"请求结果:"+httpResult );
                        Gson gson = new Gson();
                        LinkedList<Map<String, Object>> content = MessageUtil.packageHttpResult(gson,httpResult);
                        System.err.println("返回的结果:L:"+content.size());
                        // A non-empty reply replaces the whole list, so it holds only the page
                        // requested in initKnowledge, not an accumulation of pages.
                        if(content.size() > 0) {
                            materials.clear();
                            materials.addAll(content);
                            knowledgeAdapter.notifyDataSetChanged();
                            mCache.put("materials",materials);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                public void OnTaskBegin() {}
                public void OnTaskFailed() {}
                public void OnTaskCancle() {}
            }, impl).execute(postData,timestamp,nonce);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    //检测并加载新版本
    private void getVersionHttpData(String version){
        try{
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // The body sends a fixed app identifier and the installed version name read in
            // initViews.
            String postData = "<xml><app><![CDATA[app.asy]]></app><version><![CDATA["+version+"]]></version></xml>";
            postData = MessageUtil.packagePostData(postData,timestamp,nonce);
            Log.e(TAG,postData);
            HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
            impl.setTaskType(Constants.TYPE_GET_VERSION);
            impl.setSoap_serviceURL(Constants.ROOT_URL_COLLEGE+Constants.GET_VERSION);
            Log.e(TAG,impl.getSoap_serviceURL());
            new AsyncTaskHandler(getActivity(), new AsyncTaskCallback() {
                public void OnTaskComplete(Object result) {
                    try{
                        String httpResult = String.valueOf(result).trim();
                        Log.e(TAG,"请求结果:"+httpResult );
                        // Only a reply that trims to exactly ok posts the download notification
                        // for Constants.GET_APK. Any other reply, or a failed request, leaves
                        // things as they are.
                        if("ok".equals(httpResult)){
                            ToolsUtil.showDownloadNotifaction(getActivity(), Constants.GET_APK);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                public void OnTaskBegin() {}
                public void OnTaskFailed() {}
                public void OnTaskCancle() {}
            }, impl).execute(postData,timestamp,nonce);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
