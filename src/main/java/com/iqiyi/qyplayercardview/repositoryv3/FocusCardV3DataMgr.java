/*
 * Card data manager that locates the currently playing video among the blocks of the held card. It
 * matches each block's click-event tv_id against a tv id through DataV3HelperUtil.isSameVideo.
 * initCurrentPostion stores the index of the tracked video for later position queries.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import androidx.annotation.NonNull;

import java.util.List;

import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class FocusCardV3DataMgr extends AbstractCardDataMgr {

    public FocusCardV3DataMgr(Context context, int instanceKey) {
        super(context, instanceKey);
    }

    @Override
    public int getCurrentPosition(@NonNull String tvId) {
        // For the video already tracked, the stored position is returned. Otherwise the position
        // is recomputed from the stored album id and the tvId argument.
        if (DataV3HelperUtil.isSameVideo(tvId, mTvId)) {
            return getCurrentPosition();
        } else {
            return updatePosition(mAlbumId, tvId);
        }
    }

    @Override
    public void initCurrentPostion() {
        if (getCard() == null) {
            setCurrentPositon(-1);
            return;
        }

        // Assumes blockList is non-null and that every block returns a click event once a card
        // exists.
        List<Block> blocks = getCard().blockList;
        final int size = blocks.size();
        for (int i = 0; i < size; i++) {
            Block block = blocks.get(i);
            Event.Data data = block.getClickEvent().data;
            if (data != null && DataV3HelperUtil.isSameVideo(data.tv_id, mTvId)) {
                setCurrentPositon(i);
                break;
            }
        }
    }

    public boolean isContainTvId(String tvId) {
        // Returns false for a missing card or an empty list; it matches against the argument, not
        // the tracked mTvId.
        if (mCard == null || mCard.blockList == null || mCard.blockList.isEmpty()) {
            return false;
        }
        List<Block> blocks = mCard.blockList;
        final int size = blocks.size();
        for (int i = 0; i < size; i++) {
            Block b = blocks.get(i);
            Event.Data data = b.getClickEvent().data;
            if (data != null && DataV3HelperUtil.isSameVideo(data.tv_id, tvId)) {
                return true;
            }
        }
        return false;
    }
}
