// Stand-in for MPAndroidChart, written for this app; only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Holds the chart's content (pie) rectangle in pixels. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
