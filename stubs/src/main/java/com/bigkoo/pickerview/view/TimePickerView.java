// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), written for this
// project: columns for the date/time fields switched on by setType, starting at now; confirming
// reports the chosen date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar time = Calendar.getInstance();

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener) {
        super(context, "");
        this.listener = listener;
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < type.length && type[i]) {
                NumberPicker picker = addColumn();
                int field = FIELDS[i];
                picker.setMinValue(field == Calendar.YEAR ? 1900 : field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0);
                picker.setMaxValue(field == Calendar.YEAR ? 2100 : field == Calendar.MONTH ? 12
                        : field == Calendar.HOUR_OF_DAY ? 23 : 59);
                picker.setOnValueChangedListener((p, oldVal, newVal) -> read());
                pickers[i] = picker;
            }
        }
        display(time);
    }

    /** Copies the columns into the calendar, keeping the day within the chosen month. */
    private void read() {
        time.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                time.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = pickers[2] == null ? 1 : pickers[2].getValue();
        time.set(Calendar.DAY_OF_MONTH, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        display(time);
    }

    private void display(Calendar c) {
        if (pickers[2] != null) {
            pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                pickers[i].setValue(c.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
    }

    @Override
    void onSubmit(View v) {
        read();
        listener.onTimeSelect(new Date(time.getTimeInMillis()), v);
    }
}
