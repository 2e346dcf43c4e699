/*
 * Derives view ids by offsetting from two resource ids: block ids grow without bound from
 * blockId_0, while general view ids cycle through 30 slots starting at viewId_1.
 */
package org.velreren.basecard.v3.utils;

import org.velreren.card.v3.R;

public final class ViewIdUtils {
    private ViewIdUtils () {}
    private static final int BLOCK_ID_START = R.id.blockId_0;
    private static final int VIEW_ID_START = R.id.viewId_1;
    private static final int VIEW_ID_MAX_NUM = 30;

    /**
     * 生成 block id
     */
    public static int createBlockId(int position) {
        return BLOCK_ID_START + position;
    }

    /**
     * 生成视图ID，用于指定RelativeLayout中View之间的相对位置；
     * @param position 增量 0~VIEW_ID_MAX_NUM
     */
    public static int generateViewId(int position) {
        // For example, position 31 gives VIEW_ID_START + 1; a negative position keeps Java's
        // negative remainder.
        return VIEW_ID_START + (position % VIEW_ID_MAX_NUM);
    }

    /**
     * block Id -> blocKId_ position
     */
    public static boolean isValidLeftId(int blockId) {
        return  (blockId - BLOCK_ID_START >= 0);
    }
}
