package org.velreren.basecard.v3.viewholder;

import android.view.View;

/**
 * The holder of a mark view laid over an image of a block.
 */
public abstract class AbsMarkViewHolder extends AbsViewHolder {

    public AbsMarkViewHolder(View rootView) {
        super(rootView);
    }
}
