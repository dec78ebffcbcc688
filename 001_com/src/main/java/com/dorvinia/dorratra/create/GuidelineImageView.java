/*
 * Draws a dashed guide grid over the image, with lines at a quarter, a half and three quarters of
 * the width and height. Each line is drawn in white and then again in black two pixels further on,
 * giving a two-tone dashed line. setHighlights stores two flags and forces a redraw; onDraw paints
 * the matching center line red for that one pass and then clears the flag. One shared Paint is
 * recolored between lines, so the order of the setColor calls decides each line's color.
 */
package com.dorvinia.dorratra.create;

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

public class GuidelineImageView extends AppCompatImageView {
    private Context context;
    private Paint gridPaint;


    boolean highlightVertical = false;
    boolean highlightHorizontal = false;

    public GuidelineImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * Each call builds a fresh two-point Path and strokes it with the given paint, dash effect
     * included.
     */
    private void drawLine(Canvas canvas, int startX, int startY, int endX, int endY, Paint paint) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, paint);
    }

    private void initPaint(Context context) {
        this.context = context;
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        // The stroke width is converted from 2dp to pixels, but the dash intervals below are raw
        // pixels: 5 on, 5 off, with a phase of 1.
        gridPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2.0F));
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5}, 1);
        gridPaint.setPathEffect(dashPathEffect);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public void setHighlights(boolean highlightVertical, boolean highlightHorizontal) {
        this.highlightVertical = highlightVertical;
        this.highlightHorizontal = highlightHorizontal;
        invalidate(); // Declenche le rendu à nouveau
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 1080 x 1920 canvas gets white verticals at x 270, 540 and 810 and horizontals
        // at y 480, 960 and 1440; the black copies sit at 272, 542, 812 and 482, 962, 1442.
        // Integer division floors odd sizes.
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        gridPaint.setColor(Color.WHITE);
        drawLine(canvas, canvasWidth / 4, 0, canvasWidth / 4, canvasHeight, gridPaint);
        drawLine(canvas, canvasWidth / 2, 0, canvasWidth / 2, canvasHeight, gridPaint);
        drawLine(canvas, 3 * canvasWidth / 4, 0, 3 * canvasWidth / 4, canvasHeight, gridPaint);
        drawLine(canvas, 0, canvasHeight / 4, canvasWidth, canvasHeight / 4, gridPaint);
        drawLine(canvas, 0, canvasHeight / 2, canvasWidth, canvasHeight / 2, gridPaint);
        drawLine(canvas, 0, 3 * canvasHeight / 4, canvasWidth, 3 * canvasHeight / 4, gridPaint);

        gridPaint.setColor(Color.BLACK);
        drawLine(canvas, canvasWidth / 4 + 2, 0, canvasWidth / 4 + 2, canvasHeight, gridPaint);

        // The paint is still black here, so the center line stays black unless the flag was set;
        // clearing the flag means the red lasts only until the next redraw.
        if (highlightVertical) {
            gridPaint.setColor(Color.RED);
            highlightVertical = false;
        }

        drawLine(canvas, canvasWidth / 2 + 2, 0, canvasWidth / 2 + 2, canvasHeight, gridPaint); // Vertical center line
        // Reset to black so the lines after the highlighted center line are not drawn red.
        gridPaint.setColor(Color.BLACK);
        drawLine(canvas, 3 * canvasWidth / 4 + 2, 0, 3 * canvasWidth / 4 + 2, canvasHeight, gridPaint);
        drawLine(canvas, 0, canvasHeight / 4 + 2, canvasWidth, canvasHeight / 4 + 2, gridPaint);

        if (highlightHorizontal) {
            gridPaint.setColor(Color.RED);
            highlightHorizontal = false;
        }

        // Highlight horizontal center line if needed
        drawLine(canvas, 0, canvasHeight / 2 + 2, canvasWidth, canvasHeight / 2 + 2, gridPaint);
        gridPaint.setColor(Color.BLACK);

        // Draw black lines for remaining grid
        drawLine(canvas, 0, 3 * canvasHeight / 4 + 2, canvasWidth, 3 * canvasHeight / 4 + 2, gridPaint);
    }

}
