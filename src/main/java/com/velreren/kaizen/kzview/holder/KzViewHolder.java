package com.velreren.kaizen.kzview.holder;

import android.view.View;

/**
 * The holder of a view of an attribute-setter Kaizen view: it knows the model bound to the view
 * last.
 */
public class KzViewHolder extends com.velreren.kaizen.kzview.record.KzViewHolder {

    public KzViewHolder(View view) {
        super(view);
    }

    /** The Kaizen view last bound to the view, or null before the first bind. */
    public Object getBoundModel() {
        return getViewModel();
    }
}
