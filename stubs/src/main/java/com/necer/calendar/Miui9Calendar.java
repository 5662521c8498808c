// Stand-in for NCalendar 5.x (com.necer.calendar.Miui9Calendar), written for this project: the
// week/month calendar the layouts name; all of its behaviour is NCalendar's.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class Miui9Calendar extends NCalendar {

    public Miui9Calendar(Context context) {
        super(context);
    }

    public Miui9Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
