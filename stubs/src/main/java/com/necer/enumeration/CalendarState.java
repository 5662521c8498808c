// Stand-in for NCalendar 5.x (com.necer.enumeration.CalendarState), written for this project:
// whether the calendar shows one week or the whole month.
package com.necer.enumeration;

public enum CalendarState {
    WEEK, MONTH
}
