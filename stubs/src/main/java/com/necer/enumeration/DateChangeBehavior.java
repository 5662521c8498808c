// Stand-in for NCalendar 5.x (com.necer.enumeration.DateChangeBehavior), written for this project:
// what made the selected date change.
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** the first report, for today */
    INITIALIZE,
    /** a tap on a day */
    CLICK,
    /** a swipe to the next or previous week/month */
    PAGE,
    /** a call such as toToday() */
    API
}
