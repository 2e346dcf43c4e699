/*
 * Adds a second block row to the four-block card. After the parent has built row one, this looks
 * up the second row view and fills it with another four holders. Those use the same block width
 * and gap and are appended to the same holder list.
 */
package com.velreren.video.speaker.galroto.card.vertical;

import android.view.View;
import android.widget.LinearLayout;

import com.velreren.video.speaker.R;

public class HMR2C4CardViewHolderVM extends HMR1C4CardViewHolderVM {
    public HMR2C4CardViewHolderVM(View view) {
        super(view);
        setMCardBodyViewR2((LinearLayout) view.findViewById(R.id.id_hm_card_body_r2));
        initRowBlockHolders(getMCardBodyViewR2());
    }
}
