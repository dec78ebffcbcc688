/*
 * Draws a dashed 4×4 guide grid over the image: three vertical lines at quarter widths and three
 * horizontal at quarter heights, each white with a second copy 2 px further right or down. The
 * copies are black, except that the centre copies turn red after setHighlight asks for it. Flags
 * are cleared inside onDraw, so a highlight lasts only one draw unless set again.
 */
package com.dorvinia.dorratra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import util.DisplayUtils;

public class GuidelineImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Context context;
    private Paint linePaint;
    boolean highlightVertical = false;
    boolean highlightHorizontal = false;

    public GuidelineImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void drawLine(Canvas canvas, int startX, int startYPos, int stopXPos, int stopYPos, Paint paint) {
        Path path = new Path();
        path.moveTo(startX, startYPos);
        path.lineTo(stopXPos, stopYPos);
        canvas.drawPath(path, paint);
    }

    private void init(Context context) {
        this.context = context;
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        // Dashes are 5 px on, 5 px off with phase 1; the stroke is 2 dp converted to pixels.
        linePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * vertical drives the centre vertical line and horizontal the centre horizontal line; onDraw
     * clears both after one draw.
     */
    public void setHighlight(boolean vertical, boolean horizontal){
        highlightVertical = vertical;
        highlightHorizontal = horizontal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        linePaint.setColor(Color.WHITE);
        // Integer division places the lines: a 401 px wide canvas gets verticals at 100, 200 and
        // 300, and copies at 102, 202 and 302.
        drawLine(canvas, width / 4, 0, width / 4, height, linePaint);
        drawLine(canvas, width / 2, 0, width / 2, height, linePaint);
        drawLine(canvas, 3 * width / 4, 0, 3 * width / 4, height, linePaint);
        drawLine(canvas, 0, height / 4, width, height / 4, linePaint);
        drawLine(canvas, 0, height / 2, width, height / 2, linePaint);
        drawLine(canvas, 0, 3 * height / 4, width, 3 * height / 4, linePaint);
        linePaint.setColor(Color.BLACK);
        // Colour is set before each line is drawn, so order matters: this quarter copy is drawn
        // black before the highlight check can switch to red.
        drawLine(canvas, width / 4 + 2, 0, width / 4 + 2, height, linePaint);
        if(highlightVertical){
            linePaint.setColor(Color.RED);
            // Only the centre copy can turn red; the flag is reset here so the next draw, whatever
            // causes it, paints it black.
            highlightVertical = false;
        }
        drawLine(canvas, width / 2 + 2, 0, width / 2 + 2, height, linePaint);
        // Black is restored at once so the lines that follow are not drawn red.
        linePaint.setColor(Color.BLACK);
        drawLine(canvas, 3 * width / 4 + 2, 0, 3 * width / 4 + 2, height, linePaint);
        drawLine(canvas, 0, height / 4 + 2, width, height / 4 + 2, linePaint);
        if(highlightHorizontal){
            linePaint.setColor(Color.RED);
            highlightHorizontal = false;
        }
        drawLine(canvas, 0, height / 2 + 2, width, height / 2 + 2, linePaint);
        linePaint.setColor(Color.BLACK);
        drawLine(canvas, 0, 3 * height / 4 + 2, width, 3 * height / 4 + 2, linePaint);
    }
}
