/*
 * Community tab that shows a web page through FunctionWebFragment. initViews hands the superclass
 * its title, WebView and error views and attaches a CommunityJavascriptInterface to the WebView.
 * It then asks the superclass to load the community page under the HTML5 root. The notice button
 * only runs the superclass refresh, and the message button opens the notice list.
 */
package com.dorbero.ynzs.app.trace.fragment;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.MyNoticeActivity_;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.js.CommunityJavascriptInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_page_third)
public class TabThirdFragment extends FunctionWebFragment {

    private String TAG = getClass().getSimpleName();
    private MyApplication myApplication = MyApplication.mApp;
    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;
    @ViewById(R.id.view_page)
    WebView webview;
    @ViewById(R.id.net_error)
    LinearLayout netError;



    @Override
    @Click(R.id.notice_message)
    public void refresh() {
        super.refresh();
    }

    @Click(R.id.msg)
    public void msg() {
        Intent intent = new Intent(getActivity(), MyNoticeActivity_.class);
        startActivity(intent);

    }

    @AfterViews
    public void initViews() {
        mTitle.setText("社区");
        // These fields, the activity and the JavaScript interface are set before super.initViews,
        // which receives only the page URL.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;
        this.activity=getActivity();
        officeJavascriptInterface = new CommunityJavascriptInterface(getActivity(),webview);
        super.initViews(Constants.ROOT_URL_HTML5 + "community.html");




    }

    @Override
    protected void onWebViewPageFinished() {

    }

}
