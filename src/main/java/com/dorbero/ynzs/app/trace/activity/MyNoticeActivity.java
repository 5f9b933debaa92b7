/*
 * Shows push messages kept locally under the "historyPush" cache key, with no network access: a
 * tap opens the message's url in WebActivity_ and a long press deletes it at once. Both handlers
 * work on the same notices list the adapter reads, and a deletion writes the shortened list back
 * to the cache, so the next read of that key no longer has it.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.adapter.KnowledgeAdapter;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.widgets.MyListView;

import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_notice)
public class MyNoticeActivity extends BaseActivity {
    private String TAG = getActivityName();
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;
    @ViewById(R.id.notice_list)
    MyListView noticeList;
    @ViewById(R.id.none_list_img)
    ImageView noneDataView;
    private LinkedList<Map<String, Object>> notices = null;
    private KnowledgeAdapter noticeListAdapter = null;

    @Click(R.id.gImgMenuClose)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("我的消息");
        initNotices();
        updateView(noticeList, noneDataView, notices);
    }


    /**
     * 初始化消息列表数据
     */
    private void initNotices() {
        notices = (LinkedList<Map<String, Object>>) mCache.getAsObject("historyPush");
        if (notices == null) {
            notices = new LinkedList<>();
        }
        Log.e(TAG, "initNotices: 哈哈：" + notices.size());
        Log.w(TAG, "当前缓存：" + mCache);
        noticeListAdapter = new KnowledgeAdapter(this, notices);
        noticeList.setAdapter(noticeListAdapter);
        noticeListAdapter.notifyDataSetChanged();
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                mIntent = new Intent(getBaseContext(), WebActivity_.class);
                // This list has no header offset, so position is used directly as the index into
                // notices; the row must hold a "url" entry.
                mIntent.putExtra("url", notices.get(position).get("url").toString());
                startActivity(mIntent);
            }
        });
        noticeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletes without confirmation; the cache is rewritten before the adapter is
                // notified, so storage and screen agree.
                notices.remove(position);
                mCache.put("historyPush", notices);
                noticeListAdapter.notifyDataSetChanged();
                DisplayToast("消息删除成功！");
                // Returning true consumes the long press, so the tap handler does not also open
                // the removed message.
                return true;
            }
        });
    }


}
