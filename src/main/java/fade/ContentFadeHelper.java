package fade;

import android.graphics.Paint;

/**
 * Fading of a pull-to-refresh layout's content: while active, the content is drawn through the
 * paint, whose alpha is the fade level. Nothing fades until a fade is started.
 */
public class ContentFadeHelper {
    private final Paint paint = new Paint();
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public Paint getPaint() {
        return paint;
    }
}
