package com.dorbero.ynzs.app.trace.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorbero.ynzs.app.trace.MyApplication;
import com.google.gson.Gson;

import org.afinal.simplecache.ACache;

import java.util.List;

/**
 * What every screen shares: the application, its cache, a Gson for replies, toasts and the empty-list
 * image.
 */
public class BaseActivity extends Activity {
    protected static final String APP_CACAHE_DIRNAME = "/webcache";
    protected Intent mIntent;
    protected MyApplication mBaseApplication = MyApplication.mApp;
    protected ACache mCache = mBaseApplication.mCache;
    protected Gson gson = new Gson();

    protected String getActivityName() {
        return getClass().getSimpleName();
    }

    protected void DisplayToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the empty-list image over the list while the list has no rows.
     */
    protected void updateView(View listView, View emptyView, List<?> data) {
        emptyView.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected AlertDialog.Builder showDialog(String title, String message) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message);
    }
}
