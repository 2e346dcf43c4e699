package org.velreren.basecard.v3.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.statistics.StatisticsControl;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Small decisions and look-ups for the v3 statistics: whether a page, card or block sends its show
 * pingback, which pingback model (old, new) a page wants, and values read out of the "pb_str" of the
 * page, card, block and event statistics.
 */
public final class CardV3StatisticUtils {

    /** Key of the switch that a provider may put in the extra bundle, overriding the page's own. */
    public static final String KEY_PINGBACK_SWITCH = "pingback_switch";

    /** pingback_switch: the old pingback model only (the default). */
    public static final int PINGBACK_OLD = 0;
    /** pingback_switch: the new pingback model only. */
    public static final int PINGBACK_NEW = 1;
    /** pingback_switch: both the old and the new pingback model. */
    public static final int PINGBACK_BOTH = 2;

    private CardV3StatisticUtils() {
    }

    /** False for a null block, a block without statistics, or one whose statistics say no_show_pingback=1. */
    public static boolean shouldSendShowPingback(IStatisticsGetter.IBlockStatisticsGetter block) {
        return block != null && isShowAllowed(block.getStatistics());
    }

    /** False for a null page, a page without statistics, or one whose statistics say no_show_pingback=1. */
    public static boolean shouldSendShowPingback(IStatisticsGetter.IPageStatisticsGetter page) {
        return page != null && isShowAllowed(page.getStatistics());
    }

    private static boolean isShowAllowed(BaseStatistics statistics) {
        return statistics != null && !"1".equals(statistics.no_show_pingback);
    }

    /**
     * True when the card's section show is sent block by block (statistics_control.block_show_pingback
     * is 2), so the card itself is not collected as a whole.
     */
    public static boolean sendSectionShowByItem(Card card) {
        StatisticsControl control = getStatisticsControl(card);
        return control != null && control.block_show_pingback == 2;
    }

    private static StatisticsControl getStatisticsControl(Card card) {
        if (card == null || card.cardStatistics == null) {
            return null;
        }
        return card.cardStatistics.statistics_control;
    }

    /**
     * The switch ("0" old, "1" new, "2" both, as CardV3StatisticsAssembler's PINGBACK_SWITCH_*) is
     * read from the extra bundle first, then from the page statistics. True unless it asks for the new
     * model only.
     */
    public static boolean isSendOldPingback(PageStatistics pageStatistics, Bundle extraData) {
        int value = getPingbackSwitch(pageStatistics, extraData);
        return value != PINGBACK_NEW;
    }

    /** True when the switch (extra bundle first, then the page) asks for the new model, alone or with the old. */
    public static boolean isSendNewPingback(PageStatistics pageStatistics, Bundle extraData) {
        int value = getPingbackSwitch(pageStatistics, extraData);
        return value == PINGBACK_BOTH || value == PINGBACK_NEW;
    }

    private static int getPingbackSwitch(PageStatistics pageStatistics, Bundle extraData) {
        if (extraData != null) {
            String value = extraData.getString(KEY_PINGBACK_SWITCH);
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.parseInt(value.trim());
                } catch (NumberFormatException ignored) {
                    // fall back to the page's own switch
                }
            }
        }
        return pageStatistics != null ? pageStatistics.pingback_switch : PINGBACK_OLD;
    }

    /**
     * The page that a view model shows: for a row model, the page of its card. Null for other models
     * and for rows without card or page.
     */
    public static Page getPageFromViewModel(IViewModel model) {
        if (!(model instanceof AbsRowModel)) {
            return null;
        }
        CardModelHolder holder = ((AbsRowModel) model).getCardHolder();
        if (holder == null || holder.getCard() == null) {
            return null;
        }
        return holder.getCard().page;
    }

    /**
     * Reads one key out of the "pb_str" of the given statistics (any may be null). With
     * {@code childFirst} the event is asked first, then the block, the card and the page; otherwise the
     * other way round. Returns the first non-empty value, or null.
     */
    public static String getValueFromPbStr(String key, boolean childFirst, BaseStatistics pageStatistics,
                                           BaseStatistics cardStatistics, BaseStatistics blockStatistics,
                                           BaseStatistics eventStatistics) {
        BaseStatistics[] order = childFirst
                ? new BaseStatistics[]{eventStatistics, blockStatistics, cardStatistics, pageStatistics}
                : new BaseStatistics[]{pageStatistics, cardStatistics, blockStatistics, eventStatistics};
        for (BaseStatistics statistics : order) {
            if (statistics == null) {
                continue;
            }
            String value = statistics.getParamFromPbStr(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The elements of a block whose show is counted. When the block's (or else its card's)
     * statistics_control has block_show_pingback 1 and a white list "show_pingback_elements" (element
     * ids, comma separated), only the listed images, metas, buttons and videos; otherwise all of them.
     */
    public static List<Element> getStatisticsElementsFromBlock(Block block) {
        if (block == null) {
            return Collections.emptyList();
        }
        List<Element> all = new ArrayList<>();
        addAll(all, block.imageItemList);
        addAll(all, block.metaItemList);
        addAll(all, block.buttonItemList);
        addAll(all, block.videoItemList);

        StatisticsControl control = block.getStatistics() != null ? block.getStatistics().statistics_control : null;
        if (control == null) {
            control = getStatisticsControl(block.card);
        }
        if (control == null || control.block_show_pingback != 1 || TextUtils.isEmpty(control.show_pingback_elements)) {
            return all;
        }
        Set<String> ids = new HashSet<>();
        for (String id : control.show_pingback_elements.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        List<Element> visible = new ArrayList<>();
        for (Element element : all) {
            if (element.id != null && ids.contains(element.id)) {
                visible.add(element);
            }
        }
        return visible;
    }

    private static void addAll(List<Element> out, List<? extends Element> items) {
        if (items == null) {
            return;
        }
        for (Element item : items) {
            if (item != null) {
                out.add(item);
            }
        }
    }
}
