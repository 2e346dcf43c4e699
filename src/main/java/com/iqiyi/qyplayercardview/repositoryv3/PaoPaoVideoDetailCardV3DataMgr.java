/*
 * Card data manager that passes initialization straight to the base class; updateRenderAlbumeData
 * accepts an album id and position but changes no state.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import org.velreren.basecard.v3.data.Card;

public class PaoPaoVideoDetailCardV3DataMgr extends AbstractCardDataMgr {
    public PaoPaoVideoDetailCardV3DataMgr(Context context, int instancekey) {
        super(context, instancekey);
    }

    @Override
    public void initWithCard(String playAlbumId, String playTvId, Card card) {
        super.initWithCard(playAlbumId, playTvId, card);
    }

    public void updateRenderAlbumeData(String albumId, int currentPos) {
    }
}
