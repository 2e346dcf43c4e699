package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.v3.data.component.Block;

/**
 * Card manager of the play page's detail card (play_detail). The detail block (the block of the
 * playing video, else the first one) carries the video's channel and download fields in its
 * other map: "_cid" channel, "_dl" download flag, "dl_ctrl" download right, "dl_level" download
 * level, "_tvs" episode count, "_blk" 1 for a non-feature video, "clm" its column name. Numbers
 * that are missing or not numeric read as -1 (the channel as 0).
 */
public class DetailCardV3DataMgr extends AbstractCardDataMgr {

    public DetailCardV3DataMgr(Context context, int hashCode) {
        super(context, hashCode);
    }

    /** The detail block, or null without a card or blocks. */
    public Block getBlock() {
        if (mCard == null || mCard.blockList == null || mCard.blockList.isEmpty()) {
            return null;
        }
        if (mCurrentPositon >= 0 && mCurrentPositon < mCard.blockList.size()) {
            return mCard.blockList.get(mCurrentPositon);
        }
        return mCard.blockList.get(0);
    }

    private String getOther(String key) {
        Block block = getBlock();
        if (block == null || block.other == null) {
            return null;
        }
        return block.other.get(key);
    }

    public int getChannelId() {
        return StringUtils.toInt(getOther("_cid"), 0);
    }

    public int getCurrentDl() {
        return StringUtils.toInt(getOther("_dl"), -1);
    }

    public int getCurrentDlCtrl() {
        return StringUtils.toInt(getOther("dl_ctrl"), -1);
    }

    public int getCurrentDlLevel() {
        return StringUtils.toInt(getOther("dl_level"), -1);
    }

    public int getCurrentTvs() {
        return StringUtils.toInt(getOther("_tvs"), -1);
    }

    public int getCurrentBlk() {
        return StringUtils.toInt(getOther("_blk"), -1);
    }

    public String getCurrentCml() {
        return getOther("clm");
    }

    /** A trailer is a non-feature video ("_blk" 1). */
    public boolean isTrailer() {
        return getCurrentBlk() == 1;
    }
}
