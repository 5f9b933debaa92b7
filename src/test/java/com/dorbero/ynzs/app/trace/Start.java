package com.dorbero.ynzs.app.trace;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorbero.ynzs.app.trace.activity.HomeActivity_;
import com.dorbero.ynzs.app.trace.activity.SplashActivity_;

import java.time.Duration;

import org.junit.Test;

/**
 * The app's start in Robolectric, the Android host here, as the launcher runs it: the stand-in API server on
 * its data file (AppTestBase), every root URL pointed at it, SplashActivity_ launched and left to end, and
 * what the home screen then shows printed. The app is launched twice, because banners fetched on one launch
 * show from the cache on the next, as on a device. Run: mvn -q test -Dtest=Start
 */
public class Start extends AppTestBase {
    @Test
    public void launch() throws Exception {
        System.out.println("stand-in API server at " + server.root);
        for (int launch = 1; launch <= 2; launch++) {
            SplashActivity_ splash = open(SplashActivity_.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // Enough main-looper time for the splash to have started its next screen, which the
            // next line reads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            HomeActivity_ home = open(HomeActivity_.class, shadowOf(splash).getNextStartedActivity());
            // About 3.5 s of wall time, advancing the looper 600 ms each round. Replies from other
            // threads and timed banner and ticker updates reach the home screen before it is read.
            for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            }
            String banners = "";
            ViewPager pager = home.findViewById(R.id.view_pager);
            // One dot per banner.
            for (int page = 0; page < ((ViewGroup) home.findViewById(R.id.dot_tips)).getChildCount(); page++) {
                pager.setCurrentItem(page);
                banners += " [" + pager.getChildAt(0).getContentDescription() + "]";
            }
            System.out.println("launch " + launch + ", home screen:");
            System.out.println("  tabs: " + text(home.findViewById(android.R.id.tabs)));
            System.out.println("  banners:" + banners);
            System.out.println("  ticker: " + text(home.findViewById(R.id.living_view)));
            System.out.println("  shortcuts and services: " + text((View) home.findViewById(R.id.purchase).getParent())
                    + text(home.findViewById(R.id.menuGridview)));
            for (int i = 0; i < ((ListView) home.findViewById(R.id.knowledge_list)).getAdapter().getCount(); i++) {
                System.out.println("  article: " + row(home, R.id.knowledge_list, i));
            }
        }
    }
}
