// Stand-in for NCalendar 5.x (com.necer.calendar.BaseCalendar), written for this project: a view that
// draws a row of weekday names and the days of one week or one month (weeks start on Sunday). A tap
// selects a day; a sideways swipe moves to the next or previous week or month.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

public class BaseCalendar extends View {
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CalendarPainter painter = new InnerPainter(this);
    private final float density;
    private final NCalendar owner;
    CalendarState state = CalendarState.WEEK;
    LocalDate selected = LocalDate.now();
    private float downX;

    BaseCalendar(Context context, NCalendar owner) {
        super(context);
        this.owner = owner;
        density = context.getResources().getDisplayMetrics().density;
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setColor(Color.GRAY);
        headerPaint.setTextSize(12 * density);
    }

    CalendarPainter getPainter() {
        return painter;
    }

    void select(LocalDate date, DateChangeBehavior behavior) {
        selected = date;
        invalidate();
        owner.dateChanged(this, date, behavior);
    }

    /** The first day drawn: the Sunday on or before the week (or the month's first day). */
    private LocalDate firstShown() {
        LocalDate start = state == CalendarState.MONTH ? selected.withDayOfMonth(1) : selected;
        return start.minusDays(start.getDayOfWeek() % 7);
    }

    private int rows() {
        return state == CalendarState.MONTH ? 6 : 1;
    }

    private float headerHeight() {
        return 24 * density;
    }

    private float rowHeight() {
        return 44 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (headerHeight() + rows() * rowHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKDAYS[i], cell * i + cell / 2, headerHeight() * 0.7f, headerPaint);
        }
        LocalDate day = firstShown();
        RectF rect = new RectF();
        for (int row = 0; row < rows(); row++) {
            for (int col = 0; col < 7; col++) {
                float top = headerHeight() + row * rowHeight();
                rect.set(cell * col, top, cell * (col + 1), top + rowHeight());
                boolean inPage = state == CalendarState.WEEK || day.getMonthOfYear() == selected.getMonthOfYear();
                painter.onDrawDay(canvas, rect, day, day.equals(selected), inPage);
                day = day.plusDays(1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - downX;
        if (Math.abs(dx) > getWidth() / 4f) {
            int step = dx < 0 ? 1 : -1;
            select(state == CalendarState.MONTH ? selected.plusMonths(step) : selected.plusWeeks(step),
                    DateChangeBehavior.PAGE);
        } else if (event.getY() > headerHeight() && getWidth() > 0) {
            int row = (int) ((event.getY() - headerHeight()) / rowHeight());
            int col = (int) (event.getX() / (getWidth() / 7f));
            if (row < rows() && col < 7) {
                performClick();
                select(firstShown().plusDays(row * 7 + col), DateChangeBehavior.CLICK);
            }
        }
        return true;
    }
}
