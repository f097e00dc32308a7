/*
 * Stand-in for com.github.florent37:singledateandtimepicker (not served by any registry).
 * A plain time picker: it wraps android.widget.TimePicker and reports the picked time of the
 * default date to its listeners. Only the members the app calls are here.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final TimePicker timePicker;
    private Date defaultDate = new Date();
    private Date date = new Date();
    private boolean settingDefault;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context);
        addView(timePicker);
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            if (settingDefault) return;
            // Only the hour and minute can be picked here, unlike the library, whose wheels can
            // also pick the day. The day, month and year come from the default date, and seconds
            // and milliseconds are set to zero.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(defaultDate);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date = calendar.getTime();
            String displayed = String.format("%02d:%02d", hourOfDay, minute);
            for (OnDateChangedListener listener : new ArrayList<>(listeners)) {
                listener.onDateChanged(displayed, date);
            }
        });
    }

    public Date getDefaultDate() {
        return defaultDate;
    }

    public void setDefaultDate(Date defaultDate) {
        this.defaultDate = defaultDate != null ? defaultDate : new Date();
        this.date = this.defaultDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.defaultDate);
        settingDefault = true;
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        settingDefault = false;
    }

    public Date getDate() {
        return date;
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnDateChangedListener(OnDateChangedListener listener) {
        listeners.remove(listener);
    }
}
