// Stand-in for MPAndroidChart, written for this app; only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment;
import com.github.mikephil.charting.components.Legend.LegendVerticalAlignment;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** A plain pie (no hole) with value texts on the slices, a description and a legend. */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final RectF oval = new RectF();
    private PieData data;
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private float offLeft, offTop, offRight, offBottom;
    private int transparentCircleAlpha = 100;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataTextColor(int color) { noDataTextColor = color; invalidate(); }
    public void setNoDataText(String text) { noDataText = text; invalidate(); }
    /** Null clears the chart, which then shows the no-data text. */
    public void setData(PieData data) { this.data = data; invalidate(); }
    public void setDescription(Description d) { description = d; invalidate(); }
    /** Stored only; this pie has no transparent circle. */
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; invalidate(); }
    public Legend getLegend() { return legend; }

    /** Offsets in dp; the pie is drawn inside the view minus these. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offLeft = left;
        offTop = top;
        offRight = right;
        offBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        int w = getWidth();
        int h = getHeight();
        PieDataSet set = data == null ? null : data.getDataSet();
        List<PieEntry> entries = set == null ? null : set.getEntries();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (entries == null || entries.isEmpty()) {
            style(noDataTextColor, 12 * d);
            text(canvas, noDataText, w / 2f, h / 2f, true);
            return;
        }
        RectF area = viewPort.getContentRect();
        float right = w - offRight * d;
        // Only a vertical legend on the right narrows the pie here, and other legend placements
        // get no room of their own, whereas the library sets aside space for the legend in its
        // other placements too.
        if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                && legend.getHorizontalAlignment() == LegendHorizontalAlignment.RIGHT) {
            // A legend on the right takes its width from the pie, beside the right offset.
            right = Math.min(right, w - (legend.getXOffset() * 2 + 5) * d - legendWidth(entries, d));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        area.set(offLeft * d, offTop * d, right, h - offBottom * d);
        float r = Math.max(0f, Math.min(area.width(), area.height()) / 2f);
        oval.set(area.centerX() - r, area.centerY() - r, area.centerX() + r, area.centerY() + r);
        float sum = 0;
        for (PieEntry e : entries) {
            sum += Math.max(0f, e.getY());
        }
        // Slices first, then their texts, so no later slice covers an earlier text.
        for (int pass = 0; pass < 2 && sum > 0; pass++) {
            float angle = 270f;
            for (int i = 0; i < entries.size(); i++) {
                PieEntry e = entries.get(i);
                float sweep = Math.max(0f, e.getY()) / sum * 360f;
                if (sweep > 0 && pass == 0) {
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, true, paint);
                } else if (sweep > 0) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float x = oval.centerX() + (float) (0.65 * r * Math.cos(mid));
                    float y = oval.centerY() + (float) (0.65 * r * Math.sin(mid));
                    // Without a formatter the raw float is printed through String.valueOf, e.g.
                    // 25.0, while the library falls back to its own default formatter with a
                    // computed number of decimals.
                    String value = data.getValueFormatter() == null ? String.valueOf(e.getY())
                            : data.getValueFormatter().getFormattedValue(e.getY(), e, 0, viewPort);
                    style(data.getValueTextColor(), data.getValueTextSize() * d);
                    float half = drawEntryLabels ? lineHeight() / 2f : 0f;
                    text(canvas, drawEntryLabels ? e.getLabel() : null, x, y - half, true);
                    text(canvas, value, x, y + half, true);
                }
                angle += sweep;
            }
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        style(Color.GRAY, 10 * d);
        text(canvas, description == null ? null : description.getText(), w - 5 * d, h - 5 * d, false);
        drawLegend(canvas, entries, set, d, w, h);
    }

    private void drawLegend(Canvas canvas, List<PieEntry> entries, PieDataSet set, float d, int w, int h) {
        float lineH = legendStyle(d);
        float box = paint.getTextSize();
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float xSpace = legend.getXEntrySpace() * d;
        float ySpace = legend.getYEntrySpace() * d;
        int n = entries.size();
        float[] widths = new float[n];
        float blockW = 0;
        for (int i = 0; i < n; i++) {
            widths[i] = rowWidth(entries.get(i).getLabel());
            blockW = vertical ? Math.max(blockW, widths[i]) : blockW + widths[i] + (i > 0 ? xSpace : 0);
        }
        float blockH = vertical ? n * lineH + (n - 1) * ySpace : lineH;
        LegendHorizontalAlignment ha = legend.getHorizontalAlignment();
        LegendVerticalAlignment va = legend.getVerticalAlignment();
        float x = ha == LegendHorizontalAlignment.LEFT ? legend.getXOffset() * d
                : ha == LegendHorizontalAlignment.CENTER ? (w - blockW) / 2f
                : w - legend.getXOffset() * d - blockW;
        float y = va == LegendVerticalAlignment.TOP ? legend.getYOffset() * d
                : va == LegendVerticalAlignment.CENTER ? (h - blockH) / 2f
                : h - legend.getYOffset() * d - blockH;
        for (int i = 0; i < n; i++) {
            float top = y + (lineH - box) / 2f;
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, top, x + box, top + box, paint);
            paint.setColor(legend.getTextColor());
            text(canvas, entries.get(i).getLabel(), x + box * 1.5f, y + lineH / 2f, true);
            if (vertical) {
                y += lineH + ySpace;
            } else {
                x += widths[i] + xSpace;
            }
        }
    }

    /** Sets the paint up for the legend and returns its line height. */
    private float legendStyle(float d) {
        paint.setTextAlign(Paint.Align.LEFT);
        style(legend.getTextColor(), legend.getTextSize() * d);
        return lineHeight();
    }

    /** The widest legend row of a vertical legend: box, gap and label. */
    private float legendWidth(List<PieEntry> entries, float d) {
        legendStyle(d);
        float widest = 0;
        for (PieEntry e : entries) {
            widest = Math.max(widest, rowWidth(e.getLabel()));
        }
        return widest;
    }

    /** One legend row: the colour box, a gap and the label. */
    private float rowWidth(String label) {
        return paint.getTextSize() * 1.5f + (label == null ? 0 : paint.measureText(label));
    }

    private float lineHeight() {
        return Math.max(paint.getFontSpacing(), paint.getTextSize());
    }

    private void style(int color, float textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** Draws non-empty text at baseline y, or with its vertical middle at y when centred. */
    private void text(Canvas canvas, String text, float x, float y, boolean centred) {
        if (text != null && !text.isEmpty()) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, x, centred ? y - (fm.ascent + fm.descent) / 2f : y, paint);
        }
    }
}
