package org.velreren.basecard.v3.viewholder;

import android.view.View;

/**
 * The holder of a row of a card page.
 */
public class RowViewHolder extends AbsViewHolder {

    public RowViewHolder(View rootView) {
        super(rootView);
    }
}
