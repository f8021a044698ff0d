/*
 * Stand-in for the DecoView chart library's view (the library is served by no registry here).
 * Holds the series, draws each as a ring arc, and runs each event after its delay by moving the
 * series at the event's index to the event's position, which calls that series' listeners.
 */
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Runnable> pendingEvents = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the index that events use to address the new series.
     */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(final DecoEvent event) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                pendingEvents.remove(this);
                if (event.getIndex() >= 0 && event.getIndex() < series.size()) {
                    series.get(event.getIndex()).moveTo(event.getEndPosition());
                    invalidate();
                }
            }
        };
        pendingEvents.add(run);
        postDelayed(run, event.getDelay());
    }

    /**
     * Drops every series and every event not yet run.
     */
    public void executeReset() {
        for (Runnable run : pendingEvents) {
            removeCallbacks(run);
        }
        pendingEvents.clear();
        series.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        for (SeriesItem item : series) {
            float inset = item.getLineWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            canvas.drawArc(bounds, -90f, 360f * item.getPercentComplete(), false, paint);
        }
    }
}
