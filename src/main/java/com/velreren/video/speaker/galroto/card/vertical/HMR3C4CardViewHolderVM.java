/*
 * Adds a third block row on top of the two-row card. After both parent constructors have run, this
 * fills the third row view with four more holders. That makes twelve entries in the shared holder
 * list.
 */
package com.velreren.video.speaker.galroto.card.vertical;

import android.view.View;
import android.widget.LinearLayout;

import com.velreren.video.speaker.R;

public final class HMR3C4CardViewHolderVM extends HMR2C4CardViewHolderVM {
    public HMR3C4CardViewHolderVM(View view) {
        super(view);
        setMCardBodyViewR3((LinearLayout) view.findViewById(R.id.id_hm_card_body_r3));
        initRowBlockHolders(getMCardBodyViewR3());
    }
}
