/*
 * Post-processes a parsed Page before it is used. handlePage sets back-references (page on cards,
 * card on blocks, block and parent on elements). It preloads style sets against the page theme in
 * a fixed order, groups buttons by id, and then loads page CSS, stamps a data trace mark and
 * applies local feed replacement. Blocks and elements are handled recursively through handleBlock
 * and handleElement. All members are static and the class cannot be instantiated.
 */
package org.velreren.basecard.v3.parser.gson;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.Version;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.localfeeds.LocalFeedManager;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CssUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PageParserIntercepter {

    private PageParserIntercepter() {

    }

    /**
     * Reads only the first entry of latest_layouts and needs both a version and a trace mark. The
     * comparison runs as a posted job. It reports css_verson_uncompatible when the mark is fresh
     * and the page's layout version compares lower than the built-in one. Despite its name,
     * checkCssVersionIsOk is true in the reporting case.
     */
    private static void checkCssVersionCompatible(@NonNull Page page) {
        if (page.pageBase == null || CollectionUtils.isNullOrEmpty(page.pageBase.latest_layouts)) {
            return;
        }
        final Version version = page.pageBase.latest_layouts.get(0);
        if (TextUtils.isEmpty(version.version)) {
            return;
        }
        final DataTraceMark mark = page.getDataTraceMark();
        if(mark == null) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mark.fresh()) {
                    boolean checkCssVersionIsOk = CardTextUtils.versionCompare(version.version, LayoutLoader.getBuiltInLayoutVersion()) < 0;
                    if (checkCssVersionIsOk) {
                        String msg = "The CSS version is lower than the static local [" + LayoutLoader.getBuiltInLayoutVersion() + "]";
                        CardV3ExceptionHandler.onCardException(null, page, "css_verson_uncompatible", msg, 1, 50, false);
                    }
                }
            }
        }, "checkCssVersionCompatible");
    }

    /**
     * The order matters: styles are preloaded and the block's afterParser runs before its elements
     * are visited, and the card link is set before handleElement passes block.card to any
     * end-layer block.
     */
    public static void handleBlock(Block block, Card card, Theme theme) {
        if (block == null) {
            return;
        }
        block.preloadStyleSet(theme);

        //预处理Component的css
        block.afterParser();

        block.card = card;

        handleElement(block.buttonItemList, block, block, theme);
        handleElement(block.imageItemList, block, block, theme);
        handleElement(block.metaItemList, block, block, theme);
        handleElement(block.videoItemList, block, block, theme);

        // Runs after handleElement, so the buttons already have their parent links and afterParser
        // results.
        handleButtonActions(block, theme);
    }

    public static void handleBlocks(List<Block> blockList, Card card, Theme theme) {
        if (CollectionUtils.isNullOrEmpty(blockList)) {
            return;
        }
        for (Block block : blockList) {
            handleBlock(block, card, theme);
        }
    }

    /**
     * Handle block's Button Action .
     *
     * @param item Block的Action
     */
    private static void handleButtonActions(Block item, Theme theme) {
        if (CollectionUtils.isNullOrEmpty(item.buttonItemList)) {
            return;
        }
        item.buttonItemMap = new LinkedHashMap<>();
        item.buttonItemArray = new ArrayList<>();
        item.followButtonItemMap = null;
        // 遍历所有数据，将action全部按照id存入Map
        for (Button button : item.buttonItemList) {
            if (button == null) {
                continue;
            }

            List<Button> buttonList = item.buttonItemMap.get(button.id);
            if (buttonList == null) {
                buttonList = new ArrayList<>();
                item.buttonItemMap.put(button.id, buttonList);
                item.buttonItemArray.add(buttonList);// 保持按钮展示顺序
            }
            buttonList.add(button);

            // 从button解析出来uid和follow_btn
            if (button.other == null) {
                continue;
            }
            Map<String, String> otherMap = button.other;
            if (!otherMap.containsKey("uid") || !otherMap.containsKey("follow_btn")) {
                continue;
            }
            if (item.followButtonItemMap == null) {
                item.followButtonItemMap = new HashMap<>();
            }
            String id = button.id;
            List<FollowButton> followButtonList;
            if (item.followButtonItemMap.containsKey(id)) {
                followButtonList = item.followButtonItemMap.get(id);
            } else {
                followButtonList = new ArrayList<>(2);
                item.followButtonItemMap.put(id, followButtonList);
            }
            // One FollowButton per qualifying button, so an id shared by several buttons collects
            // several entries.
            FollowButton followButton = new FollowButton();
            followButton.button = button;
            followButton.id = id;
            followButton.uid = otherMap.get("uid");
            followButton.followBtnFlag = otherMap.get("follow_btn");
            followButtonList.add(followButton);
        }

    }

    /**
     * Re-parses the card layout, then handles the bottom banner, the top banner's left, right and
     * middle lists, and finally the main block list, all with the same card and theme.
     */
    private static void handleCard(Card card, Theme theme) {
        if (card.card_layout != null) {
            CssUtils.reParseLayout(card.card_layout);
        }
        if (card.bottomBanner != null) {
            card.bottomBanner.card = card;
            handleBlocks(card.bottomBanner.blockList, card, theme);
        }
        if (card.topBanner != null) {
            card.topBanner.card = card;
            //预处理Component的css
            handleBlocks(card.topBanner.leftBlockList, card, theme);
            handleBlocks(card.topBanner.rightBlockList, card, theme);
            handleBlocks(card.topBanner.middleBlockList, card, theme);
        }
        handleBlocks(card.blockList, card, theme);
    }

    /**
     * Links each element to the block and to its direct parent, which is the block itself or the
     * enclosing Video or Meta. Children of videos and metas are visited first, so an element's
     * afterParser runs after its children are processed. Null lists and null entries are skipped.
     */
    private static void handleElement(List<? extends Element> elementList, Block block, Object parent,
                                      Theme theme) {
        if (CollectionUtils.isNullOrEmpty(elementList)) {
            return;
        }
        for (Element element : elementList) {
            if (element == null) {
                continue;
            }
            element.item = block;
            element.parentNode = parent;

            if (element instanceof Video) {
                Video video = (Video) element;
                handleElement(video.imageItemList, block, video, theme);
                handleElement(video.buttonItemList, block, video, theme);
                handleElement(video.metaItemList, block, video, theme);
                //保存按钮事件列表
                handleVideoButtonActions(video, theme);
                // The end-layer block is treated as a full block of the same card and shares the
                // outer block's statistics object.
                if (video.endLayerBlock != null) {
                    handleBlock(video.endLayerBlock, block.card, theme);
                    video.endLayerBlock.blockStatistics = block.getStatistics();
                }
            }
            if ( element instanceof Image ) {
                Image image = (Image)element;
                image.preloadStyleSet(theme);
                // Marks are wired like elements but are not passed through handleElement: item is
                // the block, parentNode is the image, and styles are preloaded before afterParser.
                if ( image.marks != null ) {
                    for ( Map.Entry<String, Mark> e : image.marks.entrySet() ) {
                        Mark mark = e.getValue();
                        mark.preloadStyleSet(theme);
                        mark.afterParser();
                        mark.item = block;
                        mark.parentNode = image;
                    }
                }
            }
            if ( element instanceof Meta ) {
                Meta meta = (Meta)element;
                meta.preloadStyleSet(theme);
                handleElement(meta.metaSpanList, block, meta, theme);
            }
            element.afterParser();
        }

    }

    /**
     * Returns any non-Page unchanged. For a Page, processing runs in this order: kv pairs, then
     * the title bar, then cards.
     */
    @SuppressWarnings("unchecked")
    public static <T> T handlePage(T t) {
        if ( !(t instanceof Page) ) {
            return t;
        }

        Page page = (Page) t;
        handlePageKvPair(page);
        Theme theme = page.getTheme();
        if (page.pageBase != null && page.pageBase.title_bar != null) {
            page.pageBase.title_bar.page = page;
            handleCard(page.pageBase.title_bar, theme);
        }

        if (!CollectionUtils.isNullOrEmpty(page.cardList)) {
            for (Card card : page.cardList) {
                if (card != null) {
                    card.page = page;
                    handleCard(card, theme);
                }
            }
        } else {
            return t;
        }
        if (!CollectionUtils.isNullOrEmpty(page.cardList)) {
            for (Card card : page.cardList) {
                if (card != null) {
                    card.page = page;
                }
            }
        }
        if (!CollectionUtils.isNullOrEmpty(page.pop_cards)) {
            for (Card card : page.pop_cards) {
                card.page = page;
                handleCard(card, theme);
            }
        }
        handlePageCss(page);

        // First processing stamps a new mark with the current time and app version; a page that
        // already has one gets reload() instead.
        DataTraceMark mark = page.getDataTraceMark();
        if(mark == null) {
            mark = new DataTraceMark(System.currentTimeMillis());
            mark.appVersionName = CardContext.getAppVersionName();
            mark.appVersionCode = CardContext.getAppVersionCode();
            page.setDataTraceMark(mark);
        } else {
            mark.reload();
        }

        LocalFeedManager.checkAndReplaceItem(page);

        return t;
    }

    private static void handlePageCss(@NonNull Page page) {
        // Page-level layouts and styles load only when the CardSwitch flag allows it.
        if (CardSwitch.loadCssByPage()) {
            LayoutLoader.loadLayoutFromPage(page);
            LayoutLoader.loadPageStyles(page);
        }
    }

    /**
     * Converts the page's raw other map into a KvPair object; with no map, kvPair is left
     * unchanged.
     */
    private static void handlePageKvPair(@NonNull Page page) {
        if (page.other != null) {
            page.kvPair = KvMapToObjUtils.convertToObj(page.other, KvPair.class);
        }
    }

    /**
     * Handle video's Button Action .
     *
     * @param item
     * Video的Action
     */
    private static void handleVideoButtonActions(Video item, Theme theme) {
        if (CollectionUtils.isNullOrEmpty(item.buttonItemList)) {
            return;
        }
        item.buttonItemMap = new HashMap<>();
        item.buttonItemArray = new ArrayList<>();
        // 遍历所有数据，将action全部按照id存入Map
        for (Button button : item.buttonItemList) {
            if (button == null) {
                continue;
            }
            button.preloadStyleSet(theme);
            if (TextUtils.isEmpty(button.id)) {
                continue;
            }

            List<Button> buttonList = item.buttonItemMap.get(button.id);
            if (buttonList == null) {
                buttonList = new ArrayList<>();
                item.buttonItemMap.put(button.id, buttonList);
                item.buttonItemArray.add(buttonList);// 保持按钮展示顺序
            }
            buttonList.add(button);
        }
    }
}
