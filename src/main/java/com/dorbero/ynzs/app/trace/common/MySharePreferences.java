package com.dorbero.ynzs.app.trace.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user name and password kept in the app's preferences, which the login screen starts from.
 */
public class MySharePreferences {
    private static final String NAME = "user";
    private static final String USER = "USER";
    private static final String USERPWD = "USERPWD";

    private SharedPreferences preferences;

    public MySharePreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getUser() {
        return preferences.getString(USER, "");
    }

    public String getUSERPWD() {
        return preferences.getString(USERPWD, "");
    }
}
