package org.velreren.basecard.v3.data.splitview;

import android.text.TextUtils;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;

/**
 * Applies the split-view replacements of a card, block or element while split view is on. Calls
 * may repeat (after parsing and again before binding); the result stays the same.
 */
public class SplitViewUtils {

    private SplitViewUtils() {
    }

    public static void checkSplitView(Card card) {
        if (card == null || card.show_control == null || !SplitView.isSupportSplitView()) {
            return;
        }
        SplitView splitView = card.show_control.split_view;
        if (splitView == null) {
            return;
        }
        card.card_Class = splitClass(card.card_Class, splitView._class);
        if (splitView._type > 0) {
            card.card_Type = splitView._type;
        }
    }

    public static void checkSplitView(Block block) {
        if (block == null || block.show_control == null || !SplitView.isSupportSplitView()) {
            return;
        }
        SplitView splitView = block.show_control.split_view;
        if (splitView == null) {
            return;
        }
        block.item_class = splitClass(block.item_class, splitView._class);
        if (splitView._type > 0) {
            block.block_type = splitView._type;
        }
    }

    public static void checkSplitView(Element element) {
        if (element == null || element.split_view == null || !SplitView.isSupportSplitView()) {
            return;
        }
        SplitView splitView = element.split_view;
        element.item_class = splitClass(element.item_class, splitView._class);
        if (element instanceof Meta && !TextUtils.isEmpty(splitView.icon_class)) {
            ((Meta) element).icon_class = splitView.icon_class;
        }
    }

    /**
     * True only in split view, for a block whose split view says invisible (1).
     */
    public static boolean checkSplitViewBlockInvisible(Block block) {
        if (block == null || block.show_control == null || !SplitView.isSupportSplitView()) {
            return false;
        }
        SplitView splitView = block.show_control.split_view;
        return splitView != null && splitView.invisible == 1;
    }

    private static String splitClass(String ownClass, String splitClass) {
        return TextUtils.isEmpty(splitClass) ? ownClass : splitClass;
    }
}
