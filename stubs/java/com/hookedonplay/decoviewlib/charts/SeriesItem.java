/*
 * Stand-in for the DecoView chart library's SeriesItem (the library is served by no registry here).
 * Holds one arc's colour, line width, range and current position, and tells its listeners when an
 * event moves it. Only the members that the app calls.
 */
package com.hookedonplay.decoviewlib.charts;

import java.util.ArrayList;
import java.util.List;

public class SeriesItem {

    public interface SeriesItemListener {
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        void onSeriesItemDisplayProgress(float percentComplete);
    }

    private final int color;
    private final float lineWidth;
    private final float minValue;
    private final float maxValue;
    private float position;
    private final List<SeriesItemListener> listeners = new ArrayList<>();

    private SeriesItem(Builder builder) {
        color = builder.color;
        lineWidth = builder.lineWidth;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        position = builder.initialValue;
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        listeners.add(listener);
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getPosition() {
        return position;
    }

    /**
     * Share of the range that the current position fills, from 0 to 1.
     */
    public float getPercentComplete() {
        float span = maxValue - minValue;
        if (span <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (position - minValue) / span));
    }

    /**
     * Moves the arc to the given position and reports it to every listener.
     */
    public void moveTo(float newPosition) {
        position = newPosition;
        float percent = getPercentComplete();
        for (SeriesItemListener listener : listeners) {
            listener.onSeriesItemAnimationProgress(percent, position);
            listener.onSeriesItemDisplayProgress(percent);
        }
    }

    public static class Builder {
        private final int color;
        private float lineWidth = 10f;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
