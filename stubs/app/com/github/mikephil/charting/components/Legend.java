// Stand-in for MPAndroidChart, written for this app; only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private float xEntrySpace = 6f, yEntrySpace = 0f, xOffset = 5f, yOffset = 3f, textSize = 10f;
    private int textColor = Color.BLACK;

    public void setOrientation(LegendOrientation o) { orientation = o; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { verticalAlignment = a; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { horizontalAlignment = a; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
    public float getYEntrySpace() { return yEntrySpace; }
    public void setXOffset(float offset) { xOffset = offset; }
    public float getXOffset() { return xOffset; }
    public void setYOffset(float offset) { yOffset = offset; }
    public float getYOffset() { return yOffset; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    /**
     * Stored in dp and scaled by the chart when drawn; the library converts it to pixels on set
     * and limits it to 6 to 24.
     */
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
}
