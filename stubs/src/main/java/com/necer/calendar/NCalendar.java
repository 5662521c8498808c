// Stand-in for NCalendar 5.x (com.necer.calendar.NCalendar), written for this project: a vertical
// layout with the calendar on top and the layout's own children (such as a list) below it. It starts
// in week view, reports today once (INITIALIZE) after the date listener is set, and reports every
// later date change and every week/month switch to the listeners.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.painter.CalendarPainter;

import org.joda.time.LocalDate;

public class NCalendar extends LinearLayout {
    private final BaseCalendar calendar;
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarStateChangedListener onCalendarStateChangedListener;
    private boolean initialized;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        calendar = new BaseCalendar(context, this);
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void dateChanged(BaseCalendar view, LocalDate date, DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(view, date.getYear(), date.getMonthOfYear(), date, behavior);
        }
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
        if (!initialized) {
            initialized = true;
            post(() -> dateChanged(calendar, calendar.selected, DateChangeBehavior.INITIALIZE));
        }
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        onCalendarStateChangedListener = listener;
    }

    public void toMonth() {
        setState(CalendarState.MONTH);
    }

    public void toWeek() {
        setState(CalendarState.WEEK);
    }

    private void setState(CalendarState state) {
        calendar.state = state;
        calendar.requestLayout();
        calendar.invalidate();
        if (onCalendarStateChangedListener != null) {
            onCalendarStateChangedListener.onCalendarStateChange(state);
        }
    }

    public void toToday() {
        calendar.select(LocalDate.now(), DateChangeBehavior.API);
    }

    public CalendarPainter getCalendarPainter() {
        return calendar.getPainter();
    }
}
