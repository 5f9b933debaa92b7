package com.dorbero.ynzs.app.trace.jpush;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the home screen: a FragmentActivity, so the tabs' fragments get the results of the screens
 * they start.
 */
public class MyInstrumentedActivity extends FragmentActivity {
}
