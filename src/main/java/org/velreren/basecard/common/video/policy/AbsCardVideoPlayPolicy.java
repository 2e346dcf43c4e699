/*
 * Answers video play policy questions from a set of integer abilities that a subclass supplies,
 * and gives fixed defaults for every other query. The constructor stores the video data and then
 * calls init. init asks the subclass for its ability list and copies it into a SparseArray keyed
 * by ability, and hasAbility tests for a key. truncationPlay and isMute are ability lookups. The
 * VV and play-record queries return the interface's invalid sentinel, and the skip limits return
 * the class constants.
 */
package org.velreren.basecard.common.video.policy;

import android.util.SparseArray;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

public abstract class AbsCardVideoPlayPolicy<V> implements ICardVideoPlayPolicy {

    /**
     * Skip limits returned by the getMaxSkip getters: one card, two video blocks, ten blocks of
     * any kind.
     */
    public static final int MAX_SKIP_CARD_COUNT = 1;
    public static final int MAX_SKIP_VIDEO_ITEM_COUNT = 2;
    public static final int MAX_SKIP_ALL_ITEM_COUNT = 10;

    /**
     * Keys are the abilities and only key presence is read. The map stays null when init finds no
     * valid list.
     */
    protected SparseArray<Object> mAbilityMap;
    protected V mVideoData;

    public AbsCardVideoPlayPolicy(V videoData) {
        mVideoData = videoData;
        // init runs inside this constructor, so initAbilites is called while a subclass's own
        // fields are still unassigned; only mVideoData is set at that point.
        init();
    }

    /**
     * 初始化播放策略能力
     */
    protected abstract List<Integer> initAbilites();

    @Override
    public boolean hasAbility(int ability) {
        // A null or empty map means no abilities, so every lookup, including truncationPlay and
        // isMute, returns false.
        if (mAbilityMap == null || mAbilityMap.size() == 0) {
            return false;
        }
        return mAbilityMap.indexOfKey(ability) >= 0;
    }

    @Override
    public boolean truncationPlay() {
        return hasAbility(30);
    }

    @Override
    public boolean isMute() {
        return hasAbility(24);
    }

    @Override
    public int sendVVlog() {
        return ICardVideoPlayPolicy.BOOL_STATE_INVALID;
    }

    @Override
    public int needSdkVV() {
        return ICardVideoPlayPolicy.BOOL_STATE_INVALID;
    }

    @Override
    public int needBiVV() {
        return ICardVideoPlayPolicy.BOOL_STATE_INVALID;
    }

    @Override
    public int needIrVV() {
        return ICardVideoPlayPolicy.BOOL_STATE_INVALID;
    }

    @Override
    public int readPlayRecord() {
        return ICardVideoPlayPolicy.BOOL_STATE_INVALID;
    }

    @Override
    public int writePlayRecord() {
        return ICardVideoPlayPolicy.BOOL_STATE_INVALID;
    }

    @Override
    public int timeForPlayRecord() {
        return ICardVideoPlayPolicy.BOOL_STATE_INVALID;
    }

    @Override
    public boolean supportSpeedPlay() {
        return false;
    }

    @Override
    public boolean sharePlayerWithPage(int pageType) {
        // Only page types 1 and 2 share the player; any other value returns false.
        return (1 == pageType
                || 2 == pageType);
    }

    @Override
    public boolean canPauseOnScrollInVisibile() {
        return true;
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        return false;
    }

    @Override
    public boolean keepPlayingOnPlayerRecover() {
        return true;
    }

    @Override
    public boolean keepStateOnPlayerRecover() {
        return true;
    }

    @Override
    public boolean canStopPlayerWhileInvisible() {
        return false;
    }

    @Override
    public boolean canShareOnLandscape() {
        return true;
    }

    /**
     * 是否是本地视频
     */
    protected boolean isLocalVideo() {
        return false;
    }

    /**
     * 初始化策略信息
     */
    protected void init() {
        // initAbilites is called once per instance, from the constructor.
        List<Integer> abilities = initAbilites();
        if (CollectionUtils.valid(abilities)) {
            mAbilityMap = new SparseArray<>();
            for (Integer ability : abilities) {
                // A repeated ability overwrites the same key, so duplicates in the list collapse
                // into one entry.
                mAbilityMap.put(ability, ability);
            }
        }
    }

    @Override
    public int getMaxSkipCardCount() {
        return MAX_SKIP_CARD_COUNT;
    }

    @Override
    public int getMaxSkipVideoItemCount() {
        return MAX_SKIP_VIDEO_ITEM_COUNT;
    }

    @Override
    public int getMaxSkipAllItemCount() {
        return MAX_SKIP_ALL_ITEM_COUNT;
    }

}
