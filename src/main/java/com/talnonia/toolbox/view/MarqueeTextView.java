package com.talnonia.toolbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Scrolls its text from the right edge of the screen to the left, then starts again.
 */
public class MarqueeTextView extends TextView implements Runnable {
    private static final int FRAME_MS = 20;
    private int screenWidth;
    private float textX;
    /**
     * Pixels moved a frame; 0 holds the text still.
     */
    private int speed = 5;
    private boolean scrolling = false;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the colour and the screen width; the first call also sets the scroll going.
     */
    public void init(WindowManager windowManager, int textColor) {
        setTextColor(textColor);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        if (!scrolling) {
            startScroll();
        }
    }

    public void setProgress(int progress) {
        speed = progress;
    }

    public void startScroll() {
        scrolling = true;
        textX = screenWidth;
        removeCallbacks(this);
        post(this);
    }

    @Override
    public void run() {
        textX -= speed;
        if (textX < -getPaint().measureText(getText().toString())) {
            textX = screenWidth;
        }
        invalidate();
        postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(getText().toString(), textX, y, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
        scrolling = false;
    }
}
