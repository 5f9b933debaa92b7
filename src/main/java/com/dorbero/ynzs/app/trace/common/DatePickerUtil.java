package com.dorbero.ynzs.app.trace.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

/**
 * A date picker whose choice (yyyy-MM-dd) goes into a TextView, or into the page as
 * loadDate(date[, elem]), elem being the element the page named.
 */
public class DatePickerUtil {
    public static void datePicKDialog(Activity activity, WebView webView) {
        datePicKDialog(activity, webView, null);
    }

    public static void datePicKDialog(Activity activity, final WebView webView, final String elem) {
        show(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                webView.loadUrl("javascript:loadDate(" + JSON.toJSONString(format(year, month, day))
                        + (elem == null ? "" : "," + JSON.toJSONString(elem)) + ")");
            }
        });
    }

    /**
     * @param type 1: a date
     */
    public static void datePicKDialog(Activity activity, final TextView textView, int type) {
        show(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                textView.setText(format(year, month, day));
            }
        });
    }

    static String format(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    static void show(Activity activity, DatePickerDialog.OnDateSetListener listener) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
