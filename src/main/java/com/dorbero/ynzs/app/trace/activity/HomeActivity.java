/*
 * Builds the main screen as a four-tab host in which each tab swaps a fragment into the page
 * content area. It then tags the device for push messages and requests camera, storage and
 * location permissions. The three menu arrays are parallel, so index i gives a tab's label, icon
 * selector and fragment class. Pressing back opens a confirmation dialog, and only its yes button
 * finishes the activity.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.common.ToolsUtil;
import com.dorbero.ynzs.app.trace.fragment.TabFirstFragment_;
import com.dorbero.ynzs.app.trace.fragment.TabFourthFragment_;
import com.dorbero.ynzs.app.trace.fragment.TabSecondFragment_;
import com.dorbero.ynzs.app.trace.fragment.TabThirdFragment_;
import com.dorbero.ynzs.app.trace.jpush.MyInstrumentedActivity;
import com.dorbero.ynzs.app.trace.widgets.CustomDialog;

import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class HomeActivity extends MyInstrumentedActivity {
    private String TAG = getClass().getSimpleName();
    @ViewById(R.id.tabHost)
    FragmentTabHost fragmentTabHost;
    /**
     * Each label is also used as its tab's tag, so entries must stay distinct. This array's length
     * drives the setup loop, so menu_image and menu_pager need at least as many entries.
     */
    private String[] menu_text = {"首页", "追溯", "交流", "我的"};
    private int[] menu_image = {
            R.drawable.home_tab_main_selector,
            R.drawable.home_tab_assitant_selector,
            R.drawable.home_tab_activity_selector,
            R.drawable.home_tab_personal_selector
    };

    /**
     * The tab host creates the fragment at the same index from its class when that tab is
     * selected.
     */
    private Class[] menu_pager = {TabFirstFragment_.class, TabSecondFragment_.class, TabThirdFragment_.class, TabFourthFragment_.class};
    /**
     * Lets the dialog's click listener finish this screen; it is assigned at the start of
     * afterViews.
     */
    private Activity activity;

    /**
     * Runs once the layout's views are injected, so fragmentTabHost is non-null here. setup has to
     * come before addTab, because the host needs the fragment manager and the container id before
     * any tab is added.
     */
    @AfterViews
    void afterViews() {
        activity = this;
        // 1.实例化组件
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.pageContent);
        // 2.创建选项卡，与界面进行绑定
        for (int i = 0; i < menu_text.length; i++) {
            /**
             * 参数一：标记当前选项卡的item对象，唯一
             * 参数二：item对象view
             */
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(menu_text[i]).setIndicator(getView(i));
            /**
             * 参数一：tabSpec对象
             * 参数二：被管理的Fragment页面的class字节码
             * 参数三：传递的参数
             */
            fragmentTabHost.addTab(tabSpec, menu_pager[i], null);
            //设置Tab按钮的背景色
            fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.home_tab_background_selector);
            fragmentTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        }

        // The callback only logs the result code, so a failed tag call shows up only in the log.
        Set<String> tags = new HashSet<>();
        tags.add("云南追溯");
        JPushInterface.setTags(getBaseContext(), tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> set) {
                Log.e(TAG, "Jpush SetTag:" + code + ";s=" + alias);
            }
        });
        // A failure while requesting permissions is logged and swallowed, so the tab screen still
        // finishes loading.
        try {
            //打开权限
            String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ToolsUtil.openPermission(this, permission);
        } catch (Exception e) {
            Log.e("开启权限：", "开始求权限");
            e.printStackTrace();
        }
    }

    /**
     * 给选项卡设置视图
     */
    private View getView(int i) {
        // Inflates a fresh indicator for tab i with no parent, because the tab host attaches it. i
        // must be a valid index into both menu arrays.
        View view = View.inflate(this, R.layout.fragment_tab_content, null);
        ImageView tab_image = (ImageView) view.findViewById(R.id.image);
        TextView tab_text = (TextView) view.findViewById(R.id.text);
        tab_text.setText(menu_text[i]);

        tab_image.setImageResource(menu_image[i]);
        return view;

    }

    /**
     * For the back key the super call is skipped and false is returned, so default back handling
     * does not close the screen. Every other key passes through unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            //确认退出提示
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                    HomeActivity.this);
            customBuilder
                    .setMessage("你确定要退出"
                            + getResources().getString(R.string.app_name) + "？")
                    .setTitle("退出")
                    .setPositiveButton("是",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        android.content.DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            });
            customBuilder
                    .setNegativeButton(
                            "否",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        android.content.DialogInterface dialog,
                                        int which) {
                                    // The negative button only dismisses the dialog and leaves the
                                    // screen open.
                                    dialog.dismiss();
                                }
                            });
            customBuilder.create().show();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
