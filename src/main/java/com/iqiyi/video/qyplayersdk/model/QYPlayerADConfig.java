/*
 * Holds an immutable set of player ad options, made either by getDefault() or through the nested
 * Builder, whose setters collect values that the private constructor copies once into fields no
 * method later reassigns. Ad slots are single-bit int flags combined into masks; there are add and
 * remove masks for both the ad policy and the ad UI policy, and construction clears every removed
 * bit from the matching add mask. Callers test bits with checkRegister, getAdButtonVisibility and
 * showSlotRoll. The slot-tip flag is read from shared preferences whenever an instance or a
 * Builder is created, and showSlotRoll reads another preference on each call.
 */
package com.iqiyi.video.qyplayersdk.model;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QYPlayerADConfig {

    // ==================== control by remove ad==================== //
    /**锋芒Label*/
    public static final int C_SLOT_TYPE_PAGE = 1;
    /**暖贴*/
    public static final int C_SLOT_TYPE_PRE_ROLL = 2;
    /**中插*/
    public static final int C_SLOT_TYPE_MID_ROLL = 4;
    /**尾贴*/
    public static final int C_SLOT_TYPE_POST_ROLL = 8;
    /**角标*/
    public static final int C_SLOT_TYPE_CORNER = 16;
    /**鼠标移动贴片—暖贴*/
    public static final int C_SLOT_TYPE_MARK = 32;
    /**暂停*/
    public static final int C_SLOT_TYPE_PAUSE = 64;
    /**工具栏*/
    public static final int C_SLOT_TYPE_TOOLBAR = 128;
    /**观点*/
    public static final int C_SLOT_TYPE_VIEWPOINT = 256;
    /**覆盖贴片*/
    public static final int C_SLOT_TYPE_OVERLAY = 512;
    /**通用覆盖贴片*/
    public static final int C_SLOT_TYPE_COMMON_OVERLAY = 1024;
    /**覆盖贴片_内部*/
    public static final int C_SLOT_TYPE_COMMON_OVERLAY_INNER = 2048;
    /**缓存物料贴片*/
    public static final int C_SLOT_TYPE_CACHE_BANNER = 4096;
    /** 弹幕 */
    public static final int C_SLOT_TYPE_DANMU = 8192;
    /**全屏角标*/
    public static final int C_SLOT_TYPE_WHOLECORNER = 1 << 14;

    /**微详情页*/
    public static final int C_SLOT_TYPE_BRIEF_ROLL = 1 << 15;
    /** 内容创意广告 */
    public static final int C_SLOT_TYPE_CONTENT = 1 << 16;
    /** 尾帧滚动广告 */
    public static final int C_SLOT_TYPE_TAIL_ROLL = 1 << 17;
    /** 打赏广告 */
    public static final int C_SLOT_TYPE_ROLL_REWARD_AD = 1 << 18;

    /**所有贴片*/
    public static final int C_SLOT_TYPE_ALL = C_SLOT_TYPE_PAGE |
            C_SLOT_TYPE_PRE_ROLL |
            C_SLOT_TYPE_MID_ROLL |
            C_SLOT_TYPE_POST_ROLL |
            C_SLOT_TYPE_CORNER |
            C_SLOT_TYPE_MARK |
            C_SLOT_TYPE_PAUSE |
            C_SLOT_TYPE_COMMON_OVERLAY |
            C_SLOT_TYPE_OVERLAY |
            C_SLOT_TYPE_VIEWPOINT |
            C_SLOT_TYPE_TOOLBAR |
            C_SLOT_TYPE_COMMON_OVERLAY_INNER |
            C_SLOT_TYPE_CACHE_BANNER |
            C_SLOT_TYPE_DANMU |
            C_SLOT_TYPE_WHOLECORNER |
            C_SLOT_TYPE_BRIEF_ROLL|
            C_SLOT_TYPE_CONTENT |
            C_SLOT_TYPE_TAIL_ROLL |
            C_SLOT_TYPE_ROLL_REWARD_AD;

    // ==================== control by add ad ui==================== //
    public static final int BUTTON_SHOW_POLICY_ALL = 14;

    /**
     * Lazily filled by hashCode(); 0 means not yet computed, and volatile makes a value written by
     * one thread visible to the others.
     */
    private volatile int hashCode;
    /**
     * Bits set here are cleared from mAddAdPolicy in the constructor; getDefault() leaves it 0, so
     * nothing is removed.
     */
    private int mRemoveAdPolicy = 0;
    /**
     * Defaults to all slot flags OR'd together, bits 0 through 18, which is 524287; a built
     * instance holds the Builder's add mask minus its remove mask.
     */
    private int mAddAdPolicy = C_SLOT_TYPE_ALL;
    private int mRemoveAdUiPolicy = 0;
    /**
     * Same add-minus-remove rule as the ad policy, applied to the UI masks; showSlotRoll tests the
     * resulting value.
     */
    private int mAddAdUiPolicy = C_SLOT_TYPE_ALL;
    private boolean mIgnoreFetchLastTimeSave = false;
    /**
     * 是否显示广告 Tip 效果（移动网络下播放的提醒）
     */
    private boolean mShowSlotTip = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_SLOT_TIP", true);
    /**广告 按钮 显示 策略*/
    private int mAdButtonShowPolicy = BUTTON_SHOW_POLICY_ALL;
    private boolean mShowPause = true;
    private int mAdUIStrategy;
    private boolean mUseSurfaceViewOnAdPlayer = false;
    private boolean mUsePridaViaOnAdPlayer = false;
    private boolean mReadAdMuteOperation = true;
    private boolean mWriteAdMuteOperation = true;
    private boolean mShowContentAdInPortrait = true;
    private int mVerPreLoad = 0;
    private int mPageMode = 0;
    private boolean ignorePortraitHalfScreenInteraction;
    private boolean isRequestCoupon = true;

    /**
     * Used only by getDefault(); every field keeps its initializer, so all slots are added, none
     * removed, and the slot-tip flag comes from the preference read during construction.
     */
    private QYPlayerADConfig() {
    }

    /**
     * Field initializers still run before this body, so the slot-tip preference is read here too
     * and then overwritten by the Builder's value. Each value is copied once and never reassigned
     * afterwards, which is what lets hashCode() cache its result.
     */
    private QYPlayerADConfig(Builder builder) {
        mAddAdPolicy = builder.addAdPolicy;
        mRemoveAdPolicy = builder.removeAdPolicy;
        // Removal wins over addition: with add = C_SLOT_TYPE_ALL (524287) and remove = PRE_ROLL |
        // PAUSE (66), the stored add mask is 524287 & ~66 = 524221, while the remove mask is kept
        // as given.
        mAddAdPolicy = mAddAdPolicy & ~mRemoveAdPolicy;
        mAddAdUiPolicy = builder.addAdUiPolicy;
        mRemoveAdUiPolicy = builder.removeAdUiPolicy;
        // Same rule for the UI masks, so a UI slot can be switched off just by listing it in
        // removeAdUiPolicy.
        mAddAdUiPolicy = mAddAdUiPolicy & ~mRemoveAdUiPolicy;
        mIgnoreFetchLastTimeSave = builder.ignoreFetchLastTimeSave;
        mShowSlotTip = builder.showSlotTip;
        mAdUIStrategy = builder.adUIStrategy;
        mAdButtonShowPolicy = builder.adButtonShowPolicy;
        mShowPause = builder.showPause;
        needCheckHalfPauseAdShow = builder.needCheckHalfPauseAdShow;
        mUseSurfaceViewOnAdPlayer = builder.useSurfaceViewOnAdPlayer;
        mUsePridaViaOnAdPlayer = builder.usePridaViaOnAdPlayer;
        mReadAdMuteOperation = builder.readAdMuteOperation;
        mWriteAdMuteOperation = builder.writeAdMuteOperation;
        mShowContentAdInPortrait = builder.showContentAdInPortrait;
        mVerPreLoad = builder.verPreLoad;
        mPageMode = builder.pageMode;
        ignorePortraitHalfScreenInteraction = builder.ignorePortraitHalfScreenInteraction;
        isRequestCoupon = builder.isRequestCoupon;
    }

    /**
     * Returns a new instance on each call rather than a shared one, so each call also rereads the
     * slot-tip preference.
     */
    public static QYPlayerADConfig getDefault() {
        return new QYPlayerADConfig();
    }

    /**
     * Compares the policy masks, strategy values and boolean flags field by field; mShowSlotTip
     * and the two UI policy masks take no part, so configs that differ only there compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj != null && obj instanceof QYPlayerADConfig) {
            QYPlayerADConfig that = (QYPlayerADConfig) obj;
            return that.mAdUIStrategy == mAdUIStrategy &&
                    that.mIgnoreFetchLastTimeSave == mIgnoreFetchLastTimeSave &&
                    that.mAddAdPolicy == mAddAdPolicy &&
                    that.mRemoveAdPolicy == mRemoveAdPolicy &&
                    that.mAdButtonShowPolicy == mAdButtonShowPolicy &&
                    that.mShowPause == mShowPause &&
                    that.needCheckHalfPauseAdShow == needCheckHalfPauseAdShow &&
                    that.mUseSurfaceViewOnAdPlayer == mUseSurfaceViewOnAdPlayer &&
                    that.mUsePridaViaOnAdPlayer == mUsePridaViaOnAdPlayer &&
                    that.mReadAdMuteOperation == mReadAdMuteOperation &&
                    that.mWriteAdMuteOperation == mWriteAdMuteOperation &&
                    that.mVerPreLoad == mVerPreLoad &&
                    that.mPageMode == mPageMode &&
                    that.ignorePortraitHalfScreenInteraction == ignorePortraitHalfScreenInteraction &&
                    that.isRequestCoupon == isRequestCoupon &&
                    that.mShowContentAdInPortrait == mShowContentAdInPortrait;
        } else {
            return false;
        }
    }

    /**
     * Tests that every bit of key is set in policy, not just one of them: key PRE_ROLL | MID_ROLL
     * (6) against policy 2 gives 6 & 2 = 2, which is not 6, so false. A key of 0 always passes,
     * and no field is read, so any mask can be passed.
     */
    public boolean checkRegister(int key, int policy) {
        return (policy & key) == key;
    }

    /**
     * Same all-bits test against the button mask: with the default 14, button 2 gives 14 & 2 = 2
     * and returns true, while button 1 gives 0 and returns false. The Builder's adButton sets and
     * clears these bits.
     */
    public boolean getAdButtonVisibility(int button) {
        return (mAdButtonShowPolicy & button) == button;
    }

    public int getAdUIStrategy() {
        return mAdUIStrategy;
    }

    /**
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PAGE}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PRE_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_MID_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_POST_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_CORNER}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_MARK}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PAUSE}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_TOOLBAR}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_VIEWPOINT}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_COMMON_OVERLAY}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_OVERLAY}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_COMMON_OVERLAY_INNER}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_CACHE_BANNER}
     */
    public int getAddAdPolicy() {
        return mAddAdPolicy;
    }

    /**
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PAGE}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PRE_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_MID_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_POST_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_CORNER}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_MARK}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PAUSE}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_TOOLBAR}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_VIEWPOINT}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_COMMON_OVERLAY}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_OVERLAY}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_COMMON_OVERLAY_INNER}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_CACHE_BANNER}
     */
    public int getAddAdUiPolicy() {
        return mAddAdUiPolicy;
    }

    public int getPageMode() {
        return mPageMode;
    }

    /**
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PAGE}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PRE_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_MID_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_POST_ROLL}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_CORNER}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_MARK}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_PAUSE}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_TOOLBAR}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_VIEWPOINT}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_OVERLAY}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_COMMON_OVERLAY}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_COMMON_OVERLAY_INNER}
     * {@link QYPlayerADConfig#C_SLOT_TYPE_CACHE_BANNER}
     */
    public int getRemoveAdPolicy() {
        return mRemoveAdPolicy;
    }

    public int getVerPreLoad() {
        return mVerPreLoad;
    }

    /**
     * Combines fields with the 17/31 scheme and caches the sum; because the constructor sets
     * everything once, the cached value stays valid. Each field hashed here is also compared by
     * equals, so equal configs get equal hashes. A sum of exactly 0 would just be recomputed on
     * each call.
     */
    @Override
    public int hashCode() {
        if (hashCode == 0) {
            int result = 17;

            result = 31 * result + mRemoveAdPolicy;
            result = 31 * result + mAddAdPolicy;
            result = 31 * result + mAddAdPolicy;
            result = 31 * result + (mIgnoreFetchLastTimeSave ? 1 : 0);

            hashCode = result;
        }

        return hashCode;
    }

    public boolean isIgnoreFetchLastTimeSave() {
        return mIgnoreFetchLastTimeSave;
    }

    public boolean isIgnorePortraitHalfScreenInteraction() {
        return ignorePortraitHalfScreenInteraction;
    }

    public boolean isRequestCoupon() {
        return isRequestCoupon;
    }

    public boolean isShowPause() {
        return mShowPause;
    }

    /**
     * 安全的获取是否要显示 AD tip效果
     * <p>
     * 保证多次调用无阻塞
     *
     * @return true 需要显示提醒；否则不显示
     */
    public boolean isShowSlotTip() {
        return mShowSlotTip;
    }

    /**
     * 是否需要检查半屏暂停广告的展示
     */
    public boolean needCheckHalfPauseAdShow() {
        return needCheckHalfPauseAdShow;
    }

    public boolean readAdMuteOperation() {
        return mReadAdMuteOperation;
    }

    public boolean showContentAdInPortrait() {
        return mShowContentAdInPortrait;
    }

    /**
     * 判断是否需要开启广告插槽
     */
    public boolean showSlotRoll() {
        // 是否使用新的策略判断 广告插槽
        boolean useNewCheck = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "PlayerADConfigShowSlotRollOpti", false);
        // The preference is read on every call, so changing it changes the answer for configs
        // already built. The five roll flags form the mask 2 | 4 | 8 | 32768 | 131072 = 163854;
        // the new rule needs any one of them in mAddAdUiPolicy, the rule below needs all five.
        if (useNewCheck){
            // 使用新策略：前贴、中插、尾贴、微详情页、尾帧滚动广告任一开启即可
            return (mAddAdUiPolicy & (C_SLOT_TYPE_PRE_ROLL | C_SLOT_TYPE_MID_ROLL | C_SLOT_TYPE_POST_ROLL | C_SLOT_TYPE_BRIEF_ROLL | C_SLOT_TYPE_TAIL_ROLL)) > 0;
        }

        // Example: with PRE_ROLL listed in removeAdUiPolicy, the UI mask lacks bit 2, so this
        // returns false while the new rule returns true. The flags reach at most bit 17, so the
        // masked value is never negative and > 0 above simply means nonzero.
        return (mAddAdUiPolicy & (C_SLOT_TYPE_PRE_ROLL | C_SLOT_TYPE_MID_ROLL | C_SLOT_TYPE_POST_ROLL | C_SLOT_TYPE_BRIEF_ROLL | C_SLOT_TYPE_TAIL_ROLL)) == (C_SLOT_TYPE_PRE_ROLL | C_SLOT_TYPE_MID_ROLL | C_SLOT_TYPE_POST_ROLL | C_SLOT_TYPE_BRIEF_ROLL | C_SLOT_TYPE_TAIL_ROLL);
    }

    @Override
    public String toString() {
        return "QYPlayerADConfig{" +
                "mRemoveAdPolicy=" + mRemoveAdPolicy +
                "mpageMode=" + mPageMode +
                "ignorePortraitHalfScreenInteraction=" + ignorePortraitHalfScreenInteraction +
                "isRequestCoupon=" + isRequestCoupon +
                ", mAddAdPolicy=" + mAddAdPolicy +
                ", mAddAdUiPolicy=" + mAddAdUiPolicy +
                ", mIgnoreFetchLastTimeSave=" + mIgnoreFetchLastTimeSave +
                ", mAdUIStrategy=" + mAdUIStrategy +
                ", mAdButtonShowPolicy=" + mAdButtonShowPolicy +
                ", mShowPause=" + mShowPause +
                ", readAdMuteOperation=" + mReadAdMuteOperation +
                ", writeAdMuteOperation=" + mWriteAdMuteOperation +
                ", showContentAdInPortrait=" + mShowContentAdInPortrait +
                ", verPreLoad=" + mVerPreLoad +
                '}';
    }

    public boolean usePridaViaOnAdPlayer() {
        return mUsePridaViaOnAdPlayer;
    }

    public boolean useSurfaceViewOnAdPlayer() {
        return mUseSurfaceViewOnAdPlayer;
    }

    public boolean writeAdMuteOperation() {
        return mWriteAdMuteOperation;
    }

    /**
     * Set in the constructor like the other fields; false by default, and getDefault() leaves it
     * false.
     */
    private boolean needCheckHalfPauseAdShow;

    /**
     * Collects values for the private constructor; each setter returns this for chaining, and
     * every build() call makes a new instance from the current values, so one Builder can produce
     * several configs.
     */
    public static class Builder {
        private int removeAdPolicy = 0;
        private int addAdPolicy = C_SLOT_TYPE_ALL;
        private int addAdUiPolicy = C_SLOT_TYPE_ALL;
        private int removeAdUiPolicy = 0;
        private boolean ignoreFetchLastTimeSave = false;
        /**
         * Read from the preference when the Builder is created, defaulting to true;
         * showSlotTip(boolean) or copyFrom overrides it.
         */
        private boolean showSlotTip = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_SLOT_TIP", true);
        private int adButtonShowPolicy = BUTTON_SHOW_POLICY_ALL;
        /**
         * Left unassigned, so false on a fresh Builder, whereas getDefault() gives mShowPause
         * true; isRequestCoupon below likewise starts false here but true in getDefault().
         */
        private boolean showPause;
        private boolean needCheckHalfPauseAdShow;
        private int adUIStrategy;
        private boolean useSurfaceViewOnAdPlayer;
        private boolean usePridaViaOnAdPlayer;
        private boolean readAdMuteOperation = true;
        private boolean writeAdMuteOperation = true;
        private boolean showContentAdInPortrait = true;
        private int verPreLoad = 0;
        private int pageMode = 0;
        private boolean ignorePortraitHalfScreenInteraction = false;
        private boolean isRequestCoupon;

        public Builder adUIStrategy(int strategy) {
            this.adUIStrategy = strategy;
            return this;
        }

        public Builder addAdPolicy(int policy) {
            addAdPolicy = policy;
            return this;
        }

        public Builder addAdUiPolicy(int policy) {
            addAdUiPolicy = policy;
            return this;
        }

        /**
         * Sets or clears only the given bits: from the default 14, adButton(4, false) gives 14 &
         * ~4 = 10 and adButton(1, true) gives 14 | 1 = 15. Calls apply in order, so a later call
         * can undo an earlier one.
         */
        public Builder adButton(int button, boolean valid) {
            if (valid) {
                this.adButtonShowPolicy |= button;
            } else {
                this.adButtonShowPolicy &= ~button;
            }
            return this;
        }

        public QYPlayerADConfig build() {
            return new QYPlayerADConfig(this);
        }

        /**
         * Null leaves the Builder unchanged. Every field is copied except the two UI policy masks,
         * which keep what this Builder already holds (ALL and 0 on a fresh one). The copied add
         * mask already lacks the removed bits, and clearing them again in build() changes nothing,
         * so copy-then-build reproduces the source's ad policy.
         */
        public Builder copyFrom(QYPlayerADConfig config) {
            if(config==null) {
                return this;
            }
            this.removeAdPolicy = config.getRemoveAdPolicy();
            this.addAdPolicy = config.getAddAdPolicy();
            this.pageMode = config.mPageMode;
            this.ignorePortraitHalfScreenInteraction = config.ignorePortraitHalfScreenInteraction;
            this.isRequestCoupon = config.isRequestCoupon;
            this.adButtonShowPolicy = config.mAdButtonShowPolicy;
            this.adUIStrategy = config.getAdUIStrategy();
            this.ignoreFetchLastTimeSave = config.isIgnoreFetchLastTimeSave();
            this.showSlotTip = config.isShowSlotTip();
            this.showPause = config.isShowPause();
            this.needCheckHalfPauseAdShow = config.needCheckHalfPauseAdShow();
            this.useSurfaceViewOnAdPlayer = config.useSurfaceViewOnAdPlayer();
            this.usePridaViaOnAdPlayer = config.usePridaViaOnAdPlayer();
            this.readAdMuteOperation = config.readAdMuteOperation();
            this.writeAdMuteOperation = config.writeAdMuteOperation();
            this.showContentAdInPortrait = config.showContentAdInPortrait();
            this.verPreLoad = config.getVerPreLoad();
            return this;
        }

        public Builder ignoreFetchLastTimeSave(boolean ignore) {
            ignoreFetchLastTimeSave = ignore;
            return this;
        }

        public Builder ignorePortraitHalfScreenInteraction(boolean ignore){
            ignorePortraitHalfScreenInteraction = ignore;
            return this;
        }

        public Builder isRequestCoupon(boolean isRequestCoupon){
            this.isRequestCoupon = isRequestCoupon;
            return this;
        }

        public Builder neeCheckHalfPauseAdShow(boolean on) {
            needCheckHalfPauseAdShow = on;
            return this;
        }

        public Builder pageMode(int mode) {
            this.pageMode = mode;
            return this;
        }

        public Builder readAdMuteOperation(boolean on) {
            readAdMuteOperation = on;
            return this;
        }

        /**
         * Only the bits matter, and build() clears them from the add mask whatever order
         * addAdPolicy and removeAdPolicy were called in.
         */
        public Builder removeAdPolicy(int policy) {
            removeAdPolicy = policy;
            return this;
        }

        public Builder removeAdUiPolicy(int policy) {
            removeAdUiPolicy = policy;
            return this;
        }

        public Builder setVerPreLoad(int verPreLoad) {
            this.verPreLoad = verPreLoad;
            return this;
        }

        public Builder showContentAdInPortrait(boolean on) {
            showContentAdInPortrait = on;
            return this;
        }

        public Builder showPause(boolean on) {
            showPause = on;
            return this;
        }

        /**
         * Overrides the value this Builder read from the preference when it was created.
         */
        public Builder showSlotTip(boolean show) {
            this.showSlotTip = show;
            return this;
        }
        public Builder usePridaViaOnAdPlayer(boolean on) {
            usePridaViaOnAdPlayer = on;
            return this;
        }

        public Builder useSurfaceViewOnAdPlayer(boolean use) {
            this.useSurfaceViewOnAdPlayer = use;
            return this;
        }

        public Builder writeAdMuteOperation(boolean on) {
            writeAdMuteOperation = on;
            return this;
        }
    }
}
