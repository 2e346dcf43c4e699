/*
 * Static checks that tell whether a card block stands for the video now playing. The first
 * overload compares the block's click-event url with the url of the episode card manager's target
 * event. The second one decides by card type: for the hot-play collection it compares block_id
 * with the shared static currentHotPlayTvid, and for any other card it compares the position
 * argument with the card data manager's current position.
 */
package com.iqiyi.qyplayercardview.block;

import android.text.TextUtils;

import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;

public class CheckBlockStatusUtil {
    private CheckBlockStatusUtil(){
    }
    private static final String TAG = "CheckBlockStatusUtil";

    /**
     * 当前正在播放的视频
     */
    public static String currentHotPlayTvid;

    /**
     * Returns true only when the click event, the episode manager, its target event and both
     * non-empty urls are all present and the urls are equal; any missing piece gives false.
     */
    public static boolean checkSamePlayingVideo(Block block) {
        if (block != null && block.getClickEvent() != null) {
            EpisodeCardV3DataMgr episodeCardDataMgr = VideoContentDataV3Entry.getEpisodeCardMgr();
            if (episodeCardDataMgr == null){
                return false;
            }
            EventData currentPlayingBlock = episodeCardDataMgr.getTargetEventData();
            if (episodeCardDataMgr != null && currentPlayingBlock != null) {
                if (block.getClickEvent().data != null && !TextUtils.isEmpty(block.getClickEvent().data.url)) {
                    if (currentPlayingBlock.getEvent().data != null && !TextUtils.isEmpty(currentPlayingBlock.getEvent().data.url)) {
                        if (currentPlayingBlock.getEvent().data.url.equals(block.getClickEvent().data.url)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    public static boolean checkSamePlayingVideo(Block block, int currentPosition) {
        boolean isSame = false;
        if (block != null && block.card!=null) {
            String internalName = block.card.alias_name;
            CardV3InternalName internalNames = CardV3InternalName.valueOfwithDefault(internalName);
            // In a hot-play collection card, the block counts as playing when its block_id equals
            // currentHotPlayTvid, which stays null until something assigns it.
            if (CardV3InternalName.hot_play_collection.equals(internalNames)) {
                String item_id = block.block_id;
                DebugLog.d(TAG, " block_id = ", item_id," currentHotPlayTvid = ",currentHotPlayTvid);
                if (currentHotPlayTvid != null && currentHotPlayTvid.equals(item_id)) {
                    isSame = true;
                }
            }else{
                // The card's alias_name selects the data manager; a null manager gives false.
                AbstractCardDataMgr abstractCardDataMgr = VideoContentDataV3Entry.getCardDataMgr(internalNames);
                if (abstractCardDataMgr != null && abstractCardDataMgr.getCurrentPosition() == currentPosition) {
                    isSame = true;
                }
            }

        }
        return isSame;
    }

}
