package com.dorbero.ynzs.app.trace.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

/**
 * A date picker followed by a time picker; the choice (yyyy-MM-dd HH:mm) goes into the page as
 * loadDateTime(time[, elem]), elem being the element the page named.
 */
public class DateTimePickerUtil {
    public static void datePicKDialog(Activity activity, WebView webView) {
        datePicKDialog(activity, webView, null);
    }

    public static void datePicKDialog(final Activity activity, final WebView webView, final String elem) {
        DatePickerUtil.show(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                final String date = DatePickerUtil.format(year, month, day);
                Calendar now = Calendar.getInstance();
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        webView.loadUrl("javascript:loadDateTime(" + JSON.toJSONString(String.format("%s %02d:%02d", date, hour, minute))
                                + (elem == null ? "" : "," + JSON.toJSONString(elem)) + ")");
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        });
    }
}
