/*
 * Helpers for an explosion effect on views. explode places an ExplosionField overlay in the
 * activity's content frame around a view and starts it from a posted task. viewToBitmap renders a
 * view into a bitmap, using createBitmapSafe to retry allocation after an OutOfMemoryError. dpToPx
 * converts using the system display density.
 */
package view.explosion;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velreren.animation.explosion.ExplosionField;

public class ExplosionHelper {
    /**
     * Taken from system resources, not from any activity, so it reflects the default display
     * metrics.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * One Canvas is reused by every call; synchronizing on it stops two threads from swapping its
     * target bitmap mid-draw.
     */
    private static final Canvas sharedCanvas = new Canvas();

    public static Bitmap viewToBitmap(View view) {
        // An ImageView with a BitmapDrawable returns that drawable's own bitmap, so callers share
        // it with the view.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if ((drawable != null) && (drawable instanceof BitmapDrawable)) {

                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        view.clearFocus();

        // A view with zero width or height makes createBitmap throw IllegalArgumentException,
        // which createBitmapSafe does not catch.
        Bitmap bitmap = createBitmapSafe(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, 1);

        if (bitmap != null) {
            synchronized (sharedCanvas) {
                sharedCanvas.setBitmap(bitmap);
                view.draw(sharedCanvas);
                // Detaching afterwards leaves the shared canvas holding no reference to the
                // returned bitmap.
                sharedCanvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * On OutOfMemoryError it requests GC and retries up to retryCount more times, then returns
     * null; retryCount 1 allows two attempts.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafe(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    public static int dpToPx(int dp) {
        // For example, 10dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * density);
    }

    public static void explode(final View view, Animator.AnimatorListener listener) {
        // Does nothing unless the view's context is an Activity.
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            final ExplosionField explosionField = new ExplosionField(activity);

            int[] originLocation = new int[2];
            view.getLocationOnScreen(originLocation);

            ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
            if (container == null) {
                return;
            }

            int[] containerLocation = new int[2];
            container.getLocationOnScreen(containerLocation);

            // The overlay spans three view widths by four view heights, starting one width left of
            // the view and one height above it.
            int w = view.getWidth() * 3;
            int h = view.getHeight() * 4;

            int left = originLocation[0] - view.getWidth();
            // Top is made relative to the container by subtracting the container's screen y; left
            // uses the raw screen x.
            int top = originLocation[1] - containerLocation[1] - view.getHeight();

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            if (dm != null) {
                // An overlay larger than the screen in one dimension fills the parent there from
                // offset 0; a 400px-wide view on a 1080px screen gives 1200, so the width becomes
                // MATCH_PARENT.
                if (w > dm.widthPixels) {
                    w = ViewGroup.LayoutParams.MATCH_PARENT;
                    left = 0;
                }

                if (h > dm.heightPixels) {
                    h = ViewGroup.LayoutParams.MATCH_PARENT;
                    top = 0;
                }
            }
            explosionField.setAnimationListener(listener);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            container.addView(explosionField, layoutParams);
            // Posting runs explode in a later main-thread message, after addView has returned.
            container.post(new Runnable() {

                @Override
                public void run() {
                    explosionField.explode(view);
                }
            });
        }
    }
}
