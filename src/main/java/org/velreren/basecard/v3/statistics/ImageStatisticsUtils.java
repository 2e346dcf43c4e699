/*
 * Builds the small pingback map for an image inside a block: page_name, rpage, block and rseat.
 * Page, card, block and the element's click event are fed in that order into a fresh
 * ImageStatisticsModelBuilder. Each of the three values is read from the built model's mParams and
 * falls back to the page, card or block statistics when empty. The four entries are written only
 * when the page has a non-empty name, and exceptions are logged, so callers always get a map,
 * possibly empty.
 */
package org.velreren.basecard.v3.statistics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class ImageStatisticsUtils {
    /**
     * Null-safe lookup of the element's click event: a null element gives null, and so does an
     * element without one.
     */
    private static Event getClickEvent(Element element) {
        if (element != null) {
            return element.getClickEvent();
        }
        return null;
    }

    /**
     * Needs a block model whose block has a card attached to a page; with any of these missing the
     * map comes back empty.
     */
    public static Map<String, String> getImageStatisticsMap(AbsBlockModel blockModel, Element element) {
        Map<String, String> bitmapPingbackArgs = new HashMap<>();

        if (blockModel != null && blockModel.getBlock() != null) {
            try {
                Block block = blockModel.getBlock();
                Card card = block.card;
                if (card != null && card.page != null) {
                    String rpage = "";
                    String rblock = "";
                    String rseat = "";
                    String page_name = card.page.getPageName();

                    // A new builder per call keeps statistics gathered for one image out of the
                    // next image's map.
                    ImageStatisticsModelBuilder builder = new ImageStatisticsModelBuilder();
                    if (card.page != null) {
                        builder.withPage(card.page);
                    }
                    if (card != null) {
                        builder.withCard(card);
                    }
                    if (block != null) {
                        builder.withBlock(block);
                    }
                    if (element != null && getClickEvent(element) != null) {
                        builder.withEvent(getClickEvent(element));
                    }
                    ImageStatisticsModel model = builder.build();
                    // When mParams is null all three values stay "", and they are still written
                    // below if the page has a name.
                    if (model.mParams != null) {
                        if (model.mParams.containsKey("rpage")) {
                            rpage = model.mParams.get("rpage");
                        }
                        // An empty model rpage falls back to the page statistics, e.g. mParams
                        // rpage "" with page statistics rpage "home" gives "home"; the fallback
                        // value itself may be null.
                        if (TextUtils.isEmpty(rpage) && card.page.getStatistics() != null) {
                            rpage = card.page.getStatistics().rpage;
                        }

                        if (model.mParams.containsKey("block")) {
                            rblock = model.mParams.get("block");
                        }
                        // The model key read is "block", and its fallback comes from the card's
                        // statistics, not the block's.
                        if (TextUtils.isEmpty(rblock) && card.getStatistics() != null) {
                            rblock = card.getStatistics().block;
                        }

                        if (model.mParams.containsKey("rseat")) {
                            rseat = model.mParams.get("rseat");
                        }

                        // rseat is the one value that falls back to the block's own statistics.
                        if (TextUtils.isEmpty(rseat) && block.getStatistics() != null) {
                            rseat = block.getStatistics().rseat;
                        }
                    }
                    // All four puts share the one page-name test, so a page with no name yields an
                    // empty map even when rpage, block or rseat are known. A null fallback value
                    // is stored as null, which HashMap accepts.
                    if (!TextUtils.isEmpty(page_name)) {
                        bitmapPingbackArgs.put("page_name", page_name);
                    }
                    if (!TextUtils.isEmpty(page_name)) {
                        bitmapPingbackArgs.put("rpage", rpage);
                    }
                    if (!TextUtils.isEmpty(page_name)) {
                        bitmapPingbackArgs.put("block", rblock);
                    }
                    if (!TextUtils.isEmpty(page_name)) {
                        bitmapPingbackArgs.put("rseat", rseat);
                    }
                }
            } catch (Exception e) {
                // Every read comes before the puts, so an exception thrown while reading leaves
                // the returned map empty.
                DebugLog.e("ImageStatisticsUtils", e);
            }
        }

        return bitmapPingbackArgs;
    }
}
