/*
 * Describes one popup for PopupHelper.show. Subclasses supply its size and content view, and may
 * override placement (top-left, no offset), dim (0), animation, focus (on) and two callbacks that
 * do nothing by default.
 */
package cast.panel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

public abstract class PopupConfig {

    protected abstract int getPopupHeight();

    protected abstract int getPopupWidth();

    protected abstract View createContentView(Activity activity);

    protected int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    protected int getOffsetX() {
        return 0;
    }

    protected int getOffsetY() {
        return 0;
    }

    public float getDimAmount() {
        return 0f;
    }

    protected int getAnimationStyle() {
        return -1;
    }

    public boolean isFocusable() {
        return true;
    }

    public void onPopupShow() {

    }

    public void onPopupShown() {

    }
}
