/*
 * Drives an image banner. The constructor builds one ImageView and one indicator dot per banner
 * entry, then attaches itself to the ViewPager as both adapter and page listener. From then on the
 * pager only asks it for those prebuilt views. Selecting a page, whether by swipe or by the timer,
 * moves the focused dot. A Timer thread posts ticks that the handler turns into a move to the next
 * page, and tapping a banner opens a web page whose address is carried in the image's content
 * description.
 */
package com.dorbero.ynzs.app.trace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * banner的adapter
 */

public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private Activity activity;
    /**
     * Each map needs non-null url and mcover values. The views are built once from this list in
     * the constructor, while the timer reads its size on every tick.
     */
    private List<Map<String, Object>> banners;

    /**
     * The page whose dot is currently focused, so onPageSelected knows which dot to grey out.
     */
    private int oldPosition = 0;
    /**
     * The page the timer advances from. onPageSelected keeps it in step with manual swipes, so
     * auto-advance continues from wherever the user left the pager.
     */
    private int curPosition = 0;
    /**
     * Lets only the first dot built start focused, matching page 0.
     */
    private boolean isFirst = true;
    private List<View> bannerViews = new ArrayList<>();
    private List<View> dots = new ArrayList<>();

    private LinearLayout dotTipsLayout;
    private ViewPager viewPager;

    public ViewPagerAdapter(Activity activity, List<Map<String, Object>> banners, LinearLayout dotTipsLayout, ViewPager viewPager) {
        this.banners = banners;
        this.dotTipsLayout = dotTipsLayout;
        this.viewPager = viewPager;
        this.activity = activity;
        for (Map<String, Object> data : banners) {
            ImageView imageView = new ImageView(activity);
            //图片拉伸填满控件
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The link is stored in the content description so onClick can read it back from the
            // tapped view itself.
            imageView.setContentDescription(data.get("url").toString());
            bannerViews.add(imageView);
            // Each cover is requested once here. The same ImageView is reused every time its page
            // comes back.
            ImageLoader.getInstance().displayImage(data.get("mcover").toString(), imageView);
            imageView.setOnClickListener(this);
            //动态创造点点
            View view = new View(activity);
            if (isFirst) {
                view.setBackgroundResource(R.drawable.dot_focused);
                isFirst = false;
            } else {
                view.setBackgroundResource(R.drawable.dot_gray);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Dot size and margins are raw pixel values.
            params.width = 15;
            params.height = 15;
            params.leftMargin = 5;
            params.rightMargin = 5;
            view.setLayoutParams(params);
            dots.add(view);
            // Dots are appended to whatever the layout already holds, one per banner in banner
            // order.
            this.dotTipsLayout.addView(view);
        }
        // Wiring happens in the constructor, so the pager shows these pages as soon as the object
        // exists. The page views are never rebuilt afterwards.
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return bannerViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are prebuilt and reused. destroyItem removes each one from the container so it can
        // be added again when its page returns.
        container.addView(bannerViews.get(position));
        return bannerViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        curPosition = position;
        // Greying the old dot before focusing the new one keeps exactly one dot focused. If
        // position equals oldPosition, that same dot ends up focused.
        dots.get(oldPosition).setBackgroundResource(R.drawable.dot_gray);
        dots.get(position).setBackgroundResource(R.drawable.dot_focused);
        oldPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private Handler viewPagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no banners a tick does nothing. With three, curPosition goes 1, 2, 0, 1 and so
            // on, so the last page wraps back to the first.
            if (banners.size() > 0) {
                curPosition = (banners.size() == 0 ? 0 : (++curPosition % banners.size()));
                Log.e(TAG, "run: " + curPosition);
                // setCurrentItem triggers onPageSelected, which moves the dot and stores this same
                // position again.
                viewPager.setCurrentItem(curPosition);
            }
        }
    };

    private Timer timer;

    /**
     * Starts the timer, in place of one an earlier call started, ticking every 8 s after an 8 s
     * delay; the handler moves the pager on the main thread.
     */
    public void delWithPageSelect() {
        cancelPageSelect();
        timer = new Timer();
        // The TimerTask runs off the UI thread and only posts a message, leaving the page change
        // to the handler.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                viewPagerHandler.obtainMessage().sendToTarget();
            }
        }, 8000L, 8000L);
    }

    /**
     * Stops the timer; the owner calls it when it is destroyed.
     */
    public void cancelPageSelect() {
        if (timer != null) {
            // Cancelling stops future ticks, but a message already queued still moves the pager
            // once.
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Only descriptions longer than ten characters are treated as links. An empty or shorter
        // value makes the tap do nothing.
        if (v.getContentDescription().toString().length() > 10) {
            Intent intent = new Intent(activity, WebActivity_.class);
            // The address is passed to WebActivity_ under the extra key url.
            intent.putExtra("url", v.getContentDescription().toString());
            activity.startActivity(intent);
        }
    }
}
