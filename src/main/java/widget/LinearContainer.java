/*
 * Final LinearLayout subclass whose only constructor passes a null Context.
 */
package widget;

import android.widget.LinearLayout;

public final class LinearContainer extends LinearLayout {

    protected LinearContainer() {
        super(null);
    }
}
