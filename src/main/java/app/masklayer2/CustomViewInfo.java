/*
 * Holds a view together with an index and RelativeLayout params. All three are set only in the
 * constructor and read through getters, and null params are stored as given.
 */
package app.masklayer2;

import android.view.View;
import android.widget.RelativeLayout;

public class CustomViewInfo {
    private int index;
    private RelativeLayout.LayoutParams layoutParams;
    private View view;

    public CustomViewInfo(int index, View view, RelativeLayout.LayoutParams layoutParams) {
        this.index = index;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public View getView() {
        return this.view;
    }

    public int getIndex() {
        return this.index;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }
}
