/*
 * Tracks an album series card, in which each block's click event carries an album id. It overrides
 * the base class so that the current position is the first block whose album id matches the
 * playing album, not the tv id. getNextBlock then steps from that position, and isContainAlbumId
 * tests whether any block belongs to a given album.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import java.util.List;

import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class AlbumSeriesCardV3DataMgr extends AbstractCardDataMgr {

    public AlbumSeriesCardV3DataMgr(Context mContext, int hash) {
        super(mContext,  hash);
    }

    /**
     * Unlike the base version, an unmatched position (-1) gives null instead of the first block.
     */
    @Override
    public Block getNextBlock() {
        if(mCard == null){
            return null;
        }
        if(getCurrentPosition() >= 0 && getCurrentPosition() < mCard.blockList.size() - 1){
            return mCard.blockList.get(getCurrentPosition() + 1);
        }
        return null;
    }

    /**
     * Matches on the click event's album_id against mAlbumId; when no block matches, the earlier
     * index is left in place rather than reset to -1.
     */
    @Override
    public void initCurrentPostion() {
        if (getCard() == null) {
            setCurrentPositon( -1);
            return;
        }
        List<Block> blocks = getCard().blockList;
        int size = blocks.size();
        for(int i = 0; i < size; i++) {
            Block block = blocks.get(i);
            Event.Data data = block.getClickEvent().data;
            if (data != null && DataV3HelperUtil.isSameVideo(data.album_id, mAlbumId)) {
                setCurrentPositon(i);
                break;
            }
        }
    }

    /**
     * The parameter shadows the field mAlbumId, so the check uses the argument, not the stored
     * album id.
     */
    public boolean isContainAlbumId(String mAlbumId){

        if(mCard == null || mCard.blockList == null || mCard.blockList.isEmpty()){
            return false;
        }
        List<Block> blocks = mCard.blockList;
        int size = blocks.size();
        for(int i = 0 ; i < size ; i++){
            Block block = blocks.get(i);
            Event.Data data = block.getClickEvent().data;
            if(data != null && DataV3HelperUtil.isSameVideo(data.album_id ,mAlbumId)){
                return true;
            }
        }
        return  false;
    }
}
