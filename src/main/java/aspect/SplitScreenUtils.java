package aspect;

import android.view.View;
import android.view.ViewGroup;

/** Split-screen helpers. */
public class SplitScreenUtils {

    /** Tells every view inside the container that listens for it the container's new aspect ratio. */
    public static void applyAspectRatio(ViewGroup container, float ratio) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AspectRatioListener) {
                ((AspectRatioListener) child).onAspectRatioChange(ratio);
            }
            if (child instanceof ViewGroup) {
                applyAspectRatio((ViewGroup) child, ratio);
            }
        }
    }
}
