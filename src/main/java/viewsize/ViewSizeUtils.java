package viewsize;

import android.view.View;

/** The size of a view that a banner follows. */
public class ViewSizeUtils {

    /** The laid-out width of the view in pixels; its measured width before layout; 0 for none. */
    public static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        return width > 0 ? width : view.getMeasuredWidth();
    }
}
