package animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a row's icon over about the vertical axis: the front view shows for the first half and the
 * back view for the second.
 */
public final class FlipAnimation extends Animation {
    private final View viewFront;
    private final View viewBack;
    private final Camera camera = new Camera();

    public FlipAnimation(View viewFront, View viewBack) {
        this.viewFront = viewFront;
        this.viewBack = viewBack;
        setFillAfter(false);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            viewFront.setVisibility(View.GONE);
            viewBack.setVisibility(View.VISIBLE);
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
    }

    /** Ends the turn where it is. */
    public void stop() {
        cancel();
    }
}
