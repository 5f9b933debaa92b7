/*
 * Rotates a one-line news ticker through a list of items. A Timer thread posts an empty message on
 * each tick, and the handler runs on the thread whose looper it was bound to. On each tick it
 * slides the view group out, swaps in the next item's title and label-plus-time text, then slides
 * it back in. dealWithTask starts the rotation and cancelTask stops it. The first tick already
 * moves to index 1, so item 0 is on screen at the start only if the text views were set to it
 * beforehand.
 */
package com.dorbero.ynzs.app.trace.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新闻广播消息适配器
 */

public class NewsNoticeAdapter {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Each map needs a non-null title. lab and time are concatenated as they are, so a missing one
     * shows as the text null.
     */
    private List<Map<String, Object>> news;

    private TextView titleView, tabView;

    private LinearLayout viewGroup;
    /**
     * Counts the ticks so far. The item shown is this count modulo the list size.
     */
    private int activeIndex = 0;

    /**
     * The handler field is created during construction with the no-argument Handler constructor,
     * so it binds to the constructing thread's looper. The adapter must therefore be built on a
     * thread that has one.
     */
    public NewsNoticeAdapter(List<Map<String, Object>> news, TextView titleView, TextView tabView, LinearLayout viewGroup) {
        this.news = news;
        this.titleView = titleView;
        this.tabView = tabView;
        this.viewGroup = viewGroup;
    }

    /**
     * 广播消息
     */
    private Handler liveViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With three items the ticks show indexes 1, 2, 0, 1 and so on. The list must be
            // non-empty when a tick arrives, because this modulo runs before the try block.
            final int position = ++activeIndex % news.size();
            try {
                // The enter slide starts 100 px below and ends in place, and the exit slide moves
                // the group 100 px up. fillAfter keeps the group at the exit's end position until
                // the enter animation takes over.
                final Animation nextAnimation = new TranslateAnimation(0, 0, 100, 0);
                nextAnimation.setDuration(500);
                nextAnimation.setFillAfter(true);
                Animation exitAnimation = new TranslateAnimation(0, 0, 0, -100);
                exitAnimation.setDuration(500);
                exitAnimation.setFillAfter(true);
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The text changes only after the exit slide ends, so the outgoing item is
                        // never seen with the new text. position is captured per tick for use in
                        // this callback.
                        titleView.setText(news.get(position).get("title").toString());
                        tabView.setText(news.get(position).get("lab") + " " + news.get(position).get("time"));
                        viewGroup.setAnimation(nextAnimation);
                    }
                });
                viewGroup.startAnimation(exitAnimation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Timer timer;

    /**
     * Starts the timer, in place of one an earlier call started; it posts a tick every 3 s after a
     * 3 s delay, and the handler does the UI work on the main thread.
     */
    public void dealWithTask() {
        cancelTask();
        timer = new Timer();
        // The TimerTask runs on the timer's own thread, so it only posts a message and leaves the
        // view work to the handler.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                liveViewHandler.obtainMessage().sendToTarget();
            }
        }, 3000L, 3000L);
    }

    /**
     * Stops the timer; the owner calls it when it is destroyed.
     */
    public void cancelTask() {
        if (timer != null) {
            // Cancelling stops future ticks, but a message already posted to the handler still
            // runs once. The old timer reference is kept and is replaced on the next start.
            timer.cancel();
        }
    }
}
