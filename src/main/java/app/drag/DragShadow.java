/*
 * Builds a drag shadow from the platform's snapshot of the given view. It moves the touch anchor
 * to a caller-supplied point and, when more than one row is dragged, stamps the row count in white
 * in the top-left corner.
 */
package app.drag;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/** The shadow of dragged rows: the touched row, with the number of rows dragged when more than one. */
public class DragShadow extends View.DragShadowBuilder {
    private final int count;
    private final Point touchPoint;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragShadow(View view, int count, Point touchPoint) {
        super(view);
        this.count = count;
        this.touchPoint = touchPoint;
        paint.setColor(Color.WHITE);
        // Text height is 16 density-independent pixels, so on a density-2 screen it is 32 px.
        paint.setTextSize(view.getResources().getDisplayMetrics().density * 16);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        // With a null point the superclass values stay, which centre the shadow under the finger.
        if (touchPoint != null) {
            outShadowTouchPoint.set(touchPoint.x, touchPoint.y);
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        super.onDrawShadow(canvas);
        if (count > 1) {
            // The baseline sits at text size plus 4, so the digits stay inside the shadow; with 32
            // px text it is drawn at x = 8, y = 36.
            canvas.drawText(String.valueOf(count), 8, paint.getTextSize() + 4, paint);
        }
    }
}
