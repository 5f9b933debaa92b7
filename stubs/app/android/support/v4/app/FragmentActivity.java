package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentActivity: hosts the framework's fragments, so the support
 * fragment manager is the framework's own and results reach the fragments that asked for them.
 */
public class FragmentActivity extends Activity {
    /**
     * Returns the framework's FragmentManager, not the support library's own FragmentManager type.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
