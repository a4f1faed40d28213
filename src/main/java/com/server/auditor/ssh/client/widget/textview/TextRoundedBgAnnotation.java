/*
 * Draws a run of text over a filled rounded rectangle. getSize reserves exactly the text's
 * measured width, and draw paints the box across that width and the line's full height, then the
 * glyphs on top.
 */
package com.server.auditor.ssh.client.widget.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Marks text drawn on a rounded background, as snippet variables are shown. A null argument takes
 * its default: the bit of mask for each argument left out is set.
 */
public class TextRoundedBgAnnotation extends ReplacementSpan {
    private static final int DEFAULT_BACKGROUND = 0xFF3A4A6B;
    private static final float DEFAULT_RADIUS = 8f;

    private final int backgroundColor;
    private final Integer textColor;
    private final float radius;

    public TextRoundedBgAnnotation(Integer backgroundColor, Integer textColor, Float radius, Float paddingX, Float paddingY,
                                   int mask, DefaultConstructorMarker marker) {
        // A null background or radius falls back to the constants above. A null text colour stays
        // null and means the paint's current colour when drawing.
        this.backgroundColor = backgroundColor != null ? backgroundColor : DEFAULT_BACKGROUND;
        this.textColor = textColor;
        this.radius = radius != null ? radius : DEFAULT_RADIUS;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounded to whole pixels, so the reserved width and the drawn box can differ by under a
        // pixel; fm is left as it is, so the line keeps the text's own height.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its colour is saved here and restored
        // after drawing.
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end), bottom), radius, radius, paint);
        paint.setColor(textColor != null ? textColor : color);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
