/*
 * Data manager for recommendation-style cards. These are the subject, horizontal subject, video
 * list and full-scene lists named in its alias checks. It reports how many blocks the card holds
 * and whether a tv id appears in any block's click data. It also gives a play position,
 * recalculated when the asked-for video differs from the stored one. Re-initialising with a new
 * card resets two pingback flags held by the base class.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.List;

import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class RecommendCardV3DataMgr extends AbstractCardDataMgr {

    public RecommendCardV3DataMgr(Context appContext, int contextHashcode) {
        super(appContext, contextHashcode);
    }

    @Override
    public void initWithCard(String albumId, String tvId, Card card) {
        super.initWithCard(albumId, tvId, card);
        // These flags are cleared so the pingbacks can be sent again for the newly loaded card.
        hasSendLandScapePingback = false;
        hasSendPopupPingback = false;
    }

    /**
     * Returns the size of the whole block list, or 0 when there is no card or the list is null or
     * empty.
     */
    public int getEpisodeMaxSize() {
        if (mCard == null || mCard.blockList == null || mCard.blockList.isEmpty()) {
            return 0;
        }
        return mCard.blockList.size();
    }

    /**
     * Returns the current position, recalculated when the given tv id is not the current one.
     */
    @Override
    public int getCurrentPosition(@NonNull String currentTvid) {
        if (DataV3HelperUtil.isSameVideo(currentTvid, mTvId)) {
            return getCurrentPosition();
        } else {
            // The recalculation uses the manager's stored mAlbumId and mTvId, not currentTvid.
            // currentTvid only decides between the cached and the recalculated position.
            return updatePosition(mAlbumId, mTvId);
        }
    }

    /**
     * Scans the blocks in order and stops at the first block whose click-event tv_id matches by
     * DataV3HelperUtil.isSameVideo. Blocks without click data are skipped.
     */
    public boolean isContainTvId(String tvId) {
        if (mCard == null || mCard.blockList == null || mCard.blockList.isEmpty()) {
            return false;
        }
        List<Block> cards = mCard.blockList;
        for (int i = 0, size = cards.size(); i < size; i++) {
            Event.Data data = cards.get(i).getClickEvent().data;
            if (data != null
                    && DataV3HelperUtil.isSameVideo(data.tv_id, tvId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * True for the play_subject, play_subject_horizon and play_fullscene aliases.
     * valueOfwithDefault maps an unknown alias to a default, so no exception is thrown.
     */
    public boolean isPlaySubjectOrPlayFullscene() {
        return mCard != null
                && ((CardV3InternalName.valueOfwithDefault(mCard.alias_name) == CardV3InternalName.play_subject
                || CardV3InternalName.valueOfwithDefault(mCard.alias_name) == CardV3InternalName.play_subject_horizon
                || CardV3InternalName.valueOfwithDefault(mCard.alias_name) == CardV3InternalName.play_fullscene));
    }

    /**
     * Same check as the one above, with play_video_list added as a fourth accepted alias.
     */
    public boolean isSubjectPlayingList() {
        return mCard != null
                && ((CardV3InternalName.valueOfwithDefault(mCard.alias_name) == CardV3InternalName.play_subject)
                || (CardV3InternalName.valueOfwithDefault(mCard.alias_name) == CardV3InternalName.play_subject_horizon)
                || (CardV3InternalName.valueOfwithDefault(mCard.alias_name) == CardV3InternalName.play_video_list)
                || CardV3InternalName.valueOfwithDefault(mCard.alias_name) == CardV3InternalName.play_fullscene);
    }


}
