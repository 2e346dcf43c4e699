/*
 * Base class for v3 card data managers. It holds one Card along with the album and tv id now
 * playing, and the index of the block that matches them. initWithCard stores the card and calls
 * updatePosition, which stores the ids and calls initCurrentPostion to find the block. A parent
 * AbstractPageDataMgr calls updatePosition on each registered manager. Next-block lookups and
 * currentPositionIsLast all depend on that index, and release clears the card, the flags, the
 * context and the page link.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.datahelper.DataV3HelperUtil;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

/**
 * page-card-block 
 *  特供 数据仓库
 */
public abstract class AbstractCardDataMgr {
    protected String mTvId;
    protected String mAlbumId;
    protected Context mContext;
    /**
     * Reset by initWithCard and release; hasSendLandScapePingback is reset by neither and changes
     * only through its setter.
     */
    protected boolean hasSendPingback = false;
    protected boolean hasSendPopupPingback = false;
    protected boolean hasSendLandScapePingback = false;
    /**
     * Set true only by release and back to false by initWithCard.
     */
    protected boolean mReleased = false;
    protected int hashCode = 0;
    /**
     * -1 means no block of the card matches the playing video.
     */
    protected int mCurrentPositon = -1;
    public Card mCard;
    protected AbstractPageDataMgr pageDataMgr;

    public AbstractCardDataMgr(Context mContext, int hash) {
        this.mContext = mContext;
        this.hashCode = hash;
    }

    public AbstractCardDataMgr(Context mContext, AbstractPageDataMgr pageDataMgr,int hash) {
        this(mContext,hash);
        this.pageDataMgr = pageDataMgr;
    }

    /**
     * True only when a block matched and it is the last one, e.g. with 5 blocks only position 4
     * qualifies.
     */
    public boolean currentPositionIsLast() {
        return  mCurrentPositon != -1 && getCard() != null  &&
                !StringUtils.isEmpty(getCard().blockList) &&
                mCurrentPositon == mCard.blockList.size() - 1;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    /**
     * Returns the card's own block list, not a copy, so changes to it show up in the card.
     */
    public List<Block> getAllData() {
        if (mCard == null) {
            return Collections.emptyList();
        }
        return mCard.blockList;
    }

    public Card getCard() {
        return mCard;
    }

    public String getCardID(){
        return mCard == null? "" : mCard.id;
    }


    public Context getContext() {
        return mContext;
    }


    public int getCurrentPosition() {
        return mCurrentPositon;
    }

    /**
     * Returns -1 whatever id is passed.
     */
    public int getCurrentPosition(@NonNull String blocId) {

        return -1;
    }


    /**
     * Splits the "dl_res" value on commas, e.g. "4,8" gives two rates with rt 4 and 8, each also
     * given its simple description; entries that do not parse get the default 0 passed to toInt.
     */
    public List<PlayerRate> getDownloadRates() {
        List<PlayerRate> list = new ArrayList<PlayerRate>();
        if (mCard != null && mCard.kvPair != null && mCard.kvPair.get("dl_res") != null) {
            String[] rateArray = mCard.kvPair.get("dl_res").split(",");
            if(!StringUtils.isEmpty(rateArray,1)){
                for (int i = 0; i < rateArray.length; i++) {
                    PlayerRate rate = new PlayerRate();
                    rate.rt = StringUtils.toInt(rateArray[i],0);
                    rate.setSimpleDesc(PlayerRateUtils.getPlayerRateSimpleDescription(rate));
                    list.add(rate);
                }
            }
        }
        return list;
    }

    public int getHashCode() {
        return this.hashCode;
    }

    /**
     * When no block matched (position -1) this returns block 0, since -1 + 1 is the first index;
     * it returns null past the last block.
     */
    public Block getNextBlock() {
        if (getCard() == null) {
            return null;
        }

        if (mCurrentPositon < mCard.blockList.size() - 1) {
            return mCard.blockList.get(mCurrentPositon + 1);
        }
        return null;
    }

    /**
     * indexOf gives -1 for a block not in the list, so an unknown block also yields the first
     * block.
     */
    public Block getNextBlock(Block block) {
        if (getCard() == null) {
            return null;
        }
        int index = mCard.blockList.indexOf(block);
        if (index < mCard.blockList.size() - 1) {
            return mCard.blockList.get(index + 1);
        }
        return null;
    }

    public String getTvId() {
        return mTvId;
    }

    /**
     * Picks the first block whose video matches mTvId; only the tv id is compared here, and
     * subclasses may override with another rule.
     */
    protected void initCurrentPostion() {
        if (getCard() == null) {
            mCurrentPositon = -1;
            return;
        }
        List<Block> blocks = getCard().blockList;
        boolean matched = false;
        for (int i = 0, size = blocks.size(); i < size; i++) {
            Block block = blocks.get(i);
            if (DataV3HelperUtil.isSameVideo(block, mTvId)) {
                mCurrentPositon = i;
                matched = true;
                break;
            }
        }

        // Resets to -1 on a miss, so a stale index from an earlier video never survives.
        if (!matched) {
            mCurrentPositon = -1;
        }

    }

    /**
     * If card is null, updatePosition returns before touching the ids or the index, so
     * mCurrentPositon keeps its old value even though the ids were just stored here.
     */
    public void initWithCard(String albumId, String tvId, Card card) {
        this.mAlbumId = albumId;
        this.mTvId = tvId;
        hasSendPingback = false;
        hasSendPopupPingback = false;
        this.mCard = card;
        this.mReleased = false;
        updatePosition(mAlbumId, mTvId);
    }

    /**
     * Only swaps the card; the ids, flags and current position are left as they were, so call
     * updatePosition if the index must match the new card.
     */
    public void initWithCard( Card card) {
        this.mCard = card;
    }

    public boolean isEmpty() {
        return mCard == null;
    }


    public boolean isHasSendLandScapePingback() {
        return hasSendLandScapePingback;
    }


    public boolean isHasSendPingback() {
        return hasSendPingback;
    }

    public boolean isHasSendPopupPingback() {
        return hasSendPopupPingback;
    }

    /**
     * releaseData runs first so a subclass override can still use its state before the context and
     * page link are dropped.
     */
    public void release() {
        releaseData();
        this.mCurrentPositon = -1;
        this.hasSendPingback = false;
        this.hasSendPopupPingback = false;
        this.pageDataMgr = null;
        this.mReleased = true;
        this.mContext = null;
        this.hashCode = 0;
    }

    /**
     * Subclasses override this to drop their derived data too.
     */
    public void releaseData() {
        this.mCard = null;
    }

    public void setCurrentPositon(int positon) {
        mCurrentPositon = positon;
    }

    public void setHasSendLandScapePingback(boolean hasSendLandScapePingback) {
        this.hasSendLandScapePingback = hasSendLandScapePingback;
    }

    public void setHasSendPingback(boolean hasSendPingback) {
        this.hasSendPingback = hasSendPingback;
    }

    public void setHasSendPopupPingback(boolean hasSendPopupPingback) {
        this.hasSendPopupPingback = hasSendPopupPingback;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }



    /**
     * Returns the new index, or -1 when there is no card, in which case the stored ids are not
     * changed; AbstractPageDataMgr uses a non-negative result to pick the selected card.
     */
    public int updatePosition(String albumId, String tvId) {
        if(getCard() == null){
            return -1;
        }
        this.mAlbumId = albumId;
        this.mTvId = tvId;
        initCurrentPostion();
        return mCurrentPositon;
    }

}
