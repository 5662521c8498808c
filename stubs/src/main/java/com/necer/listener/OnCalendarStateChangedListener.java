// Stand-in for NCalendar 5.x (com.necer.listener.OnCalendarStateChangedListener), written for this
// project: told when the calendar switches between week and month view.
package com.necer.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateChangedListener {
    void onCalendarStateChange(CalendarState calendarState);
}
