package bralatec.cantajuegos.game;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips around the vertical axis over 700 ms. At the halfway point it puts image on toView's
 * background.
 */
public class FlipAnimation extends Animation
{
    private Camera camera;
    private View fromView;
    private View toView;
    private Drawable image;
    private float centerX;
    private float centerY;
    private boolean forward = true;

    public FlipAnimation(View fromView, View toView, Drawable image)
    {
        this.fromView = fromView;
        this.toView = toView;
        this.image = image;
        setDuration(700);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Swaps the two views and the rotation direction; call it before the animation starts. A
     * second call swaps the views back, but the direction stays reversed.
     */
    public void reverse()
    {
        forward = false;
        View t = toView;
        toView = fromView;
        fromView = t;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so width 101 gives centerX 50.
        centerX = (width / 2);
        centerY = (height / 2);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Angle around the y-axis of the rotation at the given time. It is
        // calculated both in radians and in the equivalent degrees.
        final double radians = Math.PI * interpolatedTime;
        // Goes from 0 to 180 degrees over the run; t = 0.25 gives 45.
        float degrees = (float) (180.0 * radians / Math.PI);

        // Once we reach the midpoint in the animation, we set the image on
        // the destination view. We also need to change the angle by 180
        // degrees, so that the destination does not come in flipped around
        if(interpolatedTime >= 0.5f)
        {
            // Past halfway the angle is shifted so the new face is not mirrored. For example, t =
            // 0.75 gives 135, then -45, then 45 when forward.
            degrees -= 180.f;
            // Set on every frame after the midpoint, not just once.
            toView.setBackgroundDrawable(image);
        }

        if(forward)
            degrees = -degrees;

        final Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the view's centre; without this the flip would turn around the left
        // edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
