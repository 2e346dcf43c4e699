package placeholder;

import android.view.ViewGroup;

/** The placeholder layer in the second slot that holds one. */
public class PlaceholderViewAlt extends PlaceholderView {

    public PlaceholderViewAlt(ViewGroup parent) {
        super(parent);
    }
}
