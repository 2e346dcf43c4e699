/*
 * Holds a View only through a weak reference, so it does not keep the view alive.
 */
package view2;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef {
    private final WeakReference<View> viewRef;
    public ViewRef(View view) {
        viewRef = new WeakReference<>(view);
    }
}
