package viewutil;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;

/** Rounds the corners of a Fresco image view. */
public final class RoundCornerHelper {

    private RoundCornerHelper() {
    }

    /** Every corner gets the same radius, in pixels. */
    public static void setCornerRadius(GenericDraweeView view, float radius) {
        if (view == null) {
            return;
        }
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }
}
