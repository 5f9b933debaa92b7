package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's ViewPager, written from TabFirstFragment and ViewPagerAdapter: shows
 * one page of its adapter at a time, moves on setCurrentItem or a horizontal swipe, and tells its
 * listeners which page is selected.
 */
public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final GestureDetector swipes;
    private PagerAdapter adapter;
    private int currentItem;
    private Object shown;
    private int shownItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setCurrentItem(currentItem + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.pager = this;
        currentItem = 0;
        show(0);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // An out-of-range item is ignored here, while the support ViewPager clamps it to the first
        // or last page.
        if (adapter == null || item < 0 || item >= adapter.getCount()) {
            return;
        }
        boolean changed = item != currentItem;
        currentItem = item;
        show(item);
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    /**
     * Only the selected page stays instantiated, while the support ViewPager also keeps its
     * neighbours; it also calls onPageScrolled and onPageScrollStateChanged, which this stub never
     * does.
     */
    private void show(int item) {
        if (shown != null) {
            adapter.destroyItem(this, shownItem, shown);
            shown = null;
        }
        if (item < adapter.getCount()) {
            shown = adapter.instantiateItem(this, item);
            shownItem = item;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean swiped = swipes.onTouchEvent(event);
        return super.dispatchTouchEvent(event) || swiped;
    }
}
