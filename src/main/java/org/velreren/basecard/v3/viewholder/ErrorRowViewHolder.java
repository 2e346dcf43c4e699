package org.velreren.basecard.v3.viewholder;

import android.view.View;

/**
 * The holder of the empty view that stands in for a row whose view could not be made; it is
 * never bound.
 */
public class ErrorRowViewHolder extends RowViewHolder {

    public ErrorRowViewHolder(View rootView) {
        super(rootView);
    }
}
