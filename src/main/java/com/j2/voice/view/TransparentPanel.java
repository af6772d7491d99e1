package com.j2.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Panel that slides in over the text screens to hold the preset messages. It draws a translucent
 * dark rounded background with a light border behind its children.
 */
public class TransparentPanel extends LinearLayout {

    private Paint innerPaint;
    private Paint borderPaint;
    private final RectF drawRect = new RectF();

    public TransparentPanel(Context context) {
        super(context);
        init();
    }

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setARGB(225, 75, 75, 75);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setARGB(255, 255, 255, 255);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * The background is painted here, before the children, because a LinearLayout without a
     * background drawable never calls onDraw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        float radius = 5 * getResources().getDisplayMetrics().density;
        drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(drawRect, radius, radius, innerPaint);
        canvas.drawRoundRect(drawRect, radius, radius, borderPaint);
        super.dispatchDraw(canvas);
    }
}
