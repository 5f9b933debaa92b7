/*
 * Handles JPush broadcasts by switching on the intent action. Registration ids, custom messages,
 * rich push callbacks and connection changes are only logged; a received notification and an
 * opened notification do real work. On receipt, the notification's extra JSON is parsed with Gson
 * and pushed onto the front of a "historyPush" list kept in the application-wide ACache, so the
 * newest entry comes first. On opening, the same JSON's "url" value is passed to WebActivity_ as
 * its "url" extra.
 */
package com.dorbero.ynzs.app.trace.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.afinal.simplecache.ACache;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The cache is read from the application singleton, so MyApplication.mApp must already be
		// set when any broadcast arrives.
		ACache mCache = MyApplication.mApp.mCache;
		Log.w(TAG, "当前缓存：" + mCache);
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
			// The whole history is read, extended and written back on each notification; if there
			// is no cached entry, an empty list is started.
			LinkedList<Map<String, String>> historyPush = (LinkedList<Map<String, String>>) mCache.getAsObject("historyPush");
			if (historyPush == null)
				historyPush = new LinkedList<Map<String, String>>();
			Gson gson = new Gson();
			// EXTRA_EXTRA is parsed as a JSON object, so {"url":"a"} gives a map with the single
			// key "url"; a null parse result leaves the history unchanged.
			Map<String, String> pushExtra = gson.fromJson(bundle.getSerializable(JPushInterface.EXTRA_EXTRA).toString(), new TypeToken<HashMap<String, Object>>() {
			}.getType());
			if (pushExtra != null) {
				historyPush.addFirst(pushExtra);
				mCache.put("historyPush", historyPush);
			}
			
			// 打印消息的内容
			for (String key : bundle.keySet()) {
				Log.e(TAG, historyPush.size() + "接收到的信息>>>>>>key:" + key + "=" + bundle.getSerializable(key));
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Gson gson = new Gson();
			Map<String, String> pushExtra = gson.fromJson(bundle.getSerializable(JPushInterface.EXTRA_EXTRA).toString(), new TypeToken<HashMap<String, Object>>() {
			}.getType());
			
			//打开自定义的Activity
			Intent i = new Intent(context, WebActivity_.class);
			// A receiver's context is not an activity, and Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from such a context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 打印消息的内容
			for (String key : bundle.keySet()) {
				Log.e(TAG, "接收到的信息:" + key + "=" + bundle.getSerializable(key));
			}
			
			// A notification without extras opens the page screen with no address.
			i.putExtra("url", pushExtra == null ? null : pushExtra.get("url"));
			context.startActivity(i);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
}
