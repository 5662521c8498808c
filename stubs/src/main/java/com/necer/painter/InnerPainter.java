// Stand-in for NCalendar 5.x (com.necer.painter.InnerPainter), written for this project: the default
// day painter. It rings the selected day, colours today, greys days outside the page, and puts a dot
// under each day in the point list ("yyyy-MM-dd").
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Draws each day cell with fixed colours and sizes, whereas the library's painter takes these from
 * calendar attributes and can also draw lunar dates and holidays, which this one never does.
 */
public class InnerPainter implements CalendarPainter {
    private final View calendar;
    private final Set<String> points = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InnerPainter(View calendar) {
        this.calendar = calendar;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPointList(List<String> pointList) {
        points.clear();
        points.addAll(pointList);
        calendar.invalidate();
    }

    @Override
    public void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean selected, boolean inPage) {
        float radius = Math.min(rect.width(), rect.height()) * 0.38f;
        boolean today = date.equals(LocalDate.now());
        if (selected) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xFC, 0x6B, 0x06));
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(rect.height() * 0.32f);
        paint.setColor(selected ? Color.WHITE : today ? Color.rgb(0xFC, 0x6B, 0x06)
                : inPage ? Color.BLACK : Color.GRAY);
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(),
                rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        if (points.contains(date.toString())) {
            paint.setColor(selected ? Color.WHITE : Color.rgb(0xFC, 0x6B, 0x06));
            canvas.drawCircle(rect.centerX(), rect.centerY() + radius * 0.75f, rect.height() * 0.05f, paint);
        }
    }
}
