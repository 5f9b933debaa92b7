package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (the only support-v4 served here, r7, lacks members the app
 * calls): the framework's own fragment, so views, results and permission callbacks come from the platform.
 */
public class Fragment extends android.app.Fragment {
}
