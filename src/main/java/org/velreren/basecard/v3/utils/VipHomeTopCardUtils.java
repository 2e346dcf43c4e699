/*
 * Computes pixel sizes for a folding top card from the screen width plus dp offsets, each later
 * size built on the earlier ones. All values are fixed once, when the class loads.
 */
package org.velreren.basecard.v3.utils;

import org.velreren.basecard.common.utils.ScreenUtils;

public class VipHomeTopCardUtils {
    /**
     * The +dp terms are added before the int cast truncates the sum, so the fraction of a pixel is
     * dropped once, at the end.
     */
    public static final int FOLD_SWITCH_DISTANCE = (int) (ScreenUtils.getScreenWidth() * 0.115f + ScreenUtils.dipToPx(2f));
    public static final int VIP_CARD_INIT_HEIGHT = (int) (ScreenUtils.getScreenWidth() * (610f / 3050f) + ScreenUtils.dipToPx(11f));
    /**
     * The maximum height is the initial height grown by the fold distance, less 6dp.
     */
    public static final int VIP_CARD_MAX_HEIGHT = VIP_CARD_INIT_HEIGHT + FOLD_SWITCH_DISTANCE - ScreenUtils.dipToPx(6);
    public static final int FOLD_BTN_TOP_MARGIN = VIP_CARD_INIT_HEIGHT - ScreenUtils.dipToPx(36);
    public static final int SWITCH_BTN_TOP_MARGIN = FOLD_BTN_TOP_MARGIN + FOLD_SWITCH_DISTANCE;
    public static final int VIP_CARD_UNFOLD_HEIGHT = SWITCH_BTN_TOP_MARGIN + ScreenUtils.dipToPx(30);
    public static final int VIP_CARD_FOLD_HEIGHT = VIP_CARD_INIT_HEIGHT - ScreenUtils.dipToPx(6);
    public static final int MAXHEIGHT = (int) (ScreenUtils.getScreenWidth() * 1.115f);
    public static final int INITIALHEIGHT = (int) (ScreenUtils.getScreenWidth() * (3050f / 3050f) - ScreenUtils.dipToPx(2f));
}
