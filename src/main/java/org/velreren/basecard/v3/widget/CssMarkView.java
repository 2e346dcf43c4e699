package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.view.View;

/**
 * A mark view whose meta is styled by the page css.
 */
public class CssMarkView extends MarkView {

    public CssMarkView(Context context) {
        super(context);
    }

    @Override
    public View copyOf() {
        return new CssMarkView(getContext());
    }
}
