/*
 * Keeps one BizConfig in the CardContext config cache and tracks a persisted count of like-guide
 * pops, capped at MAX_POP_GUIDE_COUNT. Both event methods go through adjustLikePopGuideCount. It
 * loads the stored bean on first use and adds to the count only while it is below the cap. It then
 * saves the bean and undoes the increment if the save reports failure.
 */
package org.velreren.card.v3.biz;

import org.velreren.basecard.common.config.BaseStoredConfig;
import org.velreren.basecard.common.config.ConfigUtils;
import org.velreren.basecard.common.statics.CardContext;

public class BizConfig extends BaseStoredConfig {
    private static final int MAX_POP_GUIDE_COUNT = 3;
    private BizConfigBean mConfigBean;

    /**
     * Reads the cached instance under "CardStoredConfig" and, when that is null, creates a new
     * BizConfig and registers it through putConfig.
     */
    public static BizConfig obtainInstance() {
        BizConfig configCache = (BizConfig) CardContext.obtainConfig("CardStoredConfig");
        if (configCache == null) {
            configCache = new BizConfig();
            CardContext.putConfig(configCache);
        }
        return configCache;
    }

    public boolean shouldPopGuideOnLike() {
        return false;
    }

    public void onPopLikeGuideShow() {
        adjustLikePopGuideCount(1);
    }

    public void onCloseLikeGuide() {
        // Adding 3 reaches the cap in one step: any count from 0 to 2 becomes 3 to 5, so every
        // later adjustment is skipped.
        adjustLikePopGuideCount(3);
    }

    protected void adjustLikePopGuideCount(final int popGuideCount) {
        if (mConfigBean == null) {
            mConfigBean = ConfigUtils.loadConfig(BizConfigBean.class, "card_biz_config");
        }
        // Example: a stored count of 0 becomes 1 after a show and 4 after a close; from then on 4
        // >= 3 blocks any change. A missing stored bean starts from a fresh bean.
        if (mConfigBean == null || mConfigBean.likePopGuideCount < MAX_POP_GUIDE_COUNT) {
            if (mConfigBean == null) {
                mConfigBean = new BizConfigBean();
            }
            mConfigBean.likePopGuideCount += popGuideCount;
            ConfigUtils.saveConfig(mConfigBean, "card_biz_config", new ConfigUtils.ISaveConfigListener() {
                public void onResult(boolean success) {
                    // On a failed save the in-memory count is rolled back by the same amount and
                    // floored at 0, so memory does not run ahead of what was stored.
                    if (!success && mConfigBean != null) {
                        mConfigBean.likePopGuideCount -= popGuideCount;
                        if (mConfigBean.likePopGuideCount < 0) {
                            mConfigBean.likePopGuideCount = 0;
                        }
                    }
                }
            });
        }
    }
}
