/*
 * Completes the object graph of a page after JSON deserialization. handlePage links each card to
 * its page and walks the title-bar card and the cards in cardList. For each card it walks the
 * banner block lists, the main block list and then each block's elements, setting back-references
 * (card, item, parentNode), preloading theme styles and calling afterParser. Blocks of type 998
 * first have their element lists rebuilt from body.contents, and button lists are grouped by id
 * into lookup maps after the element walk. A card's "main_area_pos" kvPair entry becomes a
 * CardParserHelper that chooses which block and element get displayMeasureSample. When cardList is
 * non-empty, extra and pop cards, data-trace stamping and local-feed replacement follow, and the
 * page's afterParser runs last.
 */
package org.velreren.basecard.v3.parser.gson;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Column;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Row;
import org.velreren.basecard.v3.data.element.Stub;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.localfeeds.LocalFeedManager;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.context.utils.ApkInfoUtil;

public class PageParserInterceptor {


    /**
     * Package-private; all work is done by the static methods, so no instance state is involved.
     */
    PageParserInterceptor() {

    }

    /**
     * Flags one element for display measurement. Indices outside 0 to
     * CollectionUtils.size(elements) minus 1 and null slots are ignored, so a bad hint index
     * cannot throw.
     */
    private static void assignElementSample(List<? extends Element> elements, int index) {
        if (index >= 0 && index < CollectionUtils.size(elements)) {
            Element element = elements.get(index);
            if (element != null) {
                element.displayMeasureSample = true;
            }
        }
    }

    /**
     * 通用版json处理方法
     *
     * @param bName      String
     * @param b          Block
     * @param c          Card
     * @param theme      Theme
     * @param parserHint CardParserHelper
     */
    public static void handleBlock(String bName, Block b, Card c, Theme theme, CardParserHelper parserHint) {
        if (b != null) {
            // block_type 998 的 block 由 body.contents 重新生成各元素列表
            if (b.block_type == 998 && b.body != null) {
                // parseUniversalBlockContentsNode only appends, so without these clears any
                // elements already in the lists would stay alongside the rebuilt ones. The button
                // maps are emptied too, and they stay empty when contents hold no buttons, because
                // handleButtonActions returns early on an empty button list.
                if (!CollectionUtils.isNullOrEmpty(b.metaItemList)) {
                    b.metaItemList.clear();
                }
                if (!CollectionUtils.isNullOrEmpty(b.buttonItemArray)) {
                    b.buttonItemArray.clear();
                }
                if (!CollectionUtils.isNullOrEmptyMap(b.buttonItemMap)) {
                    b.buttonItemMap.clear();
                }
                if (!CollectionUtils.isNullOrEmptyMap(b.followButtonItemMap)) {
                    b.followButtonItemMap.clear();
                }
                if (!CollectionUtils.isNullOrEmpty(b.buttonItemList)) {
                    b.buttonItemList.clear();
                }
                if (!CollectionUtils.isNullOrEmpty(b.imageItemList)) {
                    b.imageItemList.clear();
                }
                if (!CollectionUtils.isNullOrEmpty(b.videoItemList)) {
                    b.videoItemList.clear();
                }
                if (!CollectionUtils.isNullOrEmpty(b.rowItemList)) {
                    b.rowItemList.clear();
                }
                if (!CollectionUtils.isNullOrEmpty(b.columnItemList)) {
                    b.columnItemList.clear();
                }
                if (!CollectionUtils.isNullOrEmpty(b.stubItemList)) {
                    b.stubItemList.clear();
                }
                parseUniversalBlockContentsNode(b, b.body.contents);
            }

            // The card link and style preload come before afterParser and the element walk;
            // handleElement reads b.card when it handles a video's end-layer blocks.
            b.card = c;
            if (theme != null) {
                b.preloadStyleSet(theme);
            }
            b.afterParser(bName);
            // Rows and columns collected for type 998 are not walked. Only buttons, images, metas,
            // videos and stubs get item, parentNode and afterParser here.
            handleElement(bName, b.buttonItemList, b, b, theme);
            handleElement(bName, b.imageItemList, b, b, theme);
            handleElement(bName, b.metaItemList, b, b, theme);
            handleElement(bName, b.videoItemList, b, b, theme);
            handleElement(bName, b.stubItemList, b, b, theme);
            // The element index is applied to every block handled with this hint, independent of
            // adDisplayBlockIndex. Example: "2,video,1" flags the second video (index 1) of each
            // such block that has at least two videos.
            if (parserHint != null
                    && parserHint.adDisplayElementType != AdDisplayElementType.UNKNOWN
                    && parserHint.adDisplayElementIndex >= 0) {
                List<? extends Element> elements = null;
                if (parserHint.adDisplayElementType == AdDisplayElementType.IMAGE) {
                    elements = b.imageItemList;
                    assignElementSample(elements, parserHint.adDisplayElementIndex);
                } else if (parserHint.adDisplayElementType == AdDisplayElementType.VIDEO) {
                    elements = b.videoItemList;
                    assignElementSample(elements, parserHint.adDisplayElementIndex);

                } else if (parserHint.adDisplayElementType == AdDisplayElementType.META) {
                    elements = b.metaItemList;
                    assignElementSample(elements, parserHint.adDisplayElementIndex);
                } else if (parserHint.adDisplayElementType == AdDisplayElementType.BUTTON) {
                    elements = b.buttonItemList;
                    assignElementSample(elements, parserHint.adDisplayElementIndex);
                }
            }
            // Runs after the element walk and rebuilds buttonItemMap and buttonItemArray from the
            // final buttonItemList.
            handleButtonActions(bName, b, theme);
        }
    }

    /**
     * @param b     Block
     * @param c     Card
     * @param theme Theme
     */
    @Deprecated
    public static void handleBlock(Block b, Card c, Theme theme, CardParserHelper parserHint) {
        // Uses the fixed name "CARD_BASE_NAME" in place of a caller-supplied name for afterParser.
        handleBlock("CARD_BASE_NAME", b, c, theme, parserHint);
    }

    public static void handleBlocks(String bName, List<Block> blocks, Card c) {
        // Takes the theme from c.page, so the card's page must already be set; no parser hint is
        // used.
        handleBlocks(bName, blocks, c, c.page.getTheme(), null);
    }

    public static void handleBlocks(String bName, List<Block> blocks, Card c, Theme theme, CardParserHelper parserHint) {
        int blockSize = CollectionUtils.size(blocks);
        if (blockSize <= 0) {
            return;
        }
        for (int i = 0; i < blockSize; i++) {
            Block b = blocks.get(i);
            // A block is flagged when its index matches the hint's block index, or when the card's
            // is_cupid is not 1 (0 or below, or above 1) and the block's is_cupid is positive.
            // Example: card is_cupid 0 with block is_cupid 1 gives true; with card is_cupid 1,
            // only the hint index can flag the block.
            if (b != null
                    && ((parserHint != null && parserHint.adDisplayBlockIndex == i)
                    || (c.cardStatistics != null
                    && (c.cardStatistics.is_cupid <= 0 || c.cardStatistics.is_cupid > 1)
                    && b.blockStatistics != null
                    && b.blockStatistics.is_cupid > 0))) {
                b.displayMeasureSample = true;

            }
            // Null blocks still reach handleBlock, which does nothing for them.
            handleBlock(bName, b, c, theme, parserHint);
        }
    }

    @Deprecated
    public static void handleBlocks(List<Block> blocks, Card c) {
        handleBlocks("CARD_BASE_NAME", blocks, c);
    }

    @Deprecated
    public static void handleBlocks(List<Block> blocks, Card c, Theme theme, CardParserHelper parserHint) {
        handleBlocks("CARD_BASE_NAME", blocks, c, theme, parserHint);
    }

    private static void handleButtonActions(String bName, Block block, Theme theme) {

        //把buttonItemList按id分组，buttonItemMap适合外部查询，buttonItemArray适合做索引
        if (CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
            return;
        }

        // Both maps are recreated on each call, so groups never pile up across calls.
        // LinkedHashMap keeps ids in first-seen order, so index i of buttonItemArray matches the
        // i-th key. Example: ids [a, b, a] give {a:[1st,3rd], b:[2nd]} and [[1st,3rd],[2nd]].
        block.buttonItemMap = new LinkedHashMap<>();
        block.buttonItemArray = new ArrayList<>();
        // Stays null unless some button qualifies, so null means the block has no follow buttons.
        block.followButtonItemMap = null;

        for (Button button : block.buttonItemList) {
            if (button == null) {
                continue;
            }

            // A null id is grouped like any other key, since LinkedHashMap accepts a null key.
            List<Button> buttonItemList = block.buttonItemMap.get(button.id);
            if (buttonItemList == null) {
                buttonItemList = new ArrayList<>();
                block.buttonItemMap.put(button.id, buttonItemList);
                block.buttonItemArray.add(buttonItemList);
            }
            buttonItemList.add(button);

            if (button.other == null) {
                continue;
            }

            Map<String, String> map = button.other;
            // Both "uid" and "follow_btn" must be present. A button with only a uid is still
            // grouped above but gets no FollowButton entry.
            if (!map.containsKey("uid") || !map.containsKey("follow_btn")) {
                continue;
            }

            if (block.followButtonItemMap == null) {
                block.followButtonItemMap = new HashMap<>();
            }

            String id = button.id;
            List<FollowButton> fbList;
            if (block.followButtonItemMap.containsKey(id)) {
                fbList = block.followButtonItemMap.get(id);
            } else {
                fbList = new ArrayList<>(2);
                block.followButtonItemMap.put(id, fbList);
            }

            FollowButton fb = new FollowButton();
            fb.button = button;
            fb.id = id;
            fb.uid = map.get("uid");
            fb.followBtnFlag = map.get("follow_btn");
            fbList.add(fb);
        }
    }

    /**
     * @param c     Card
     * @param theme Theme
     */
    protected static void handleCard(String cName, Card c, Theme theme) {
        // The hint is parsed before the card's afterParser and is shared by all of this card's
        // block lists. Block indices count from 0 within each list separately.
        CardParserHelper parserHint = tryCreateCardParserHelper(cName, c);
        c.afterParser(cName);
        if (c.bottomBanner != null) {
            c.bottomBanner.card = c;
            handleBlocks(cName, c.bottomBanner.blockList, c, theme, parserHint);
        }
        if (c.topBanner != null) {
            c.topBanner.card = c;
            handleBlocks(cName, c.topBanner.leftBlockList, c, theme, parserHint);
            handleBlocks(cName, c.topBanner.rightBlockList, c, theme, parserHint);
            handleBlocks(cName, c.topBanner.middleBlockList, c, theme, parserHint);
        }
        handleBlocks(cName, c.blockList, c, theme, parserHint);

    }

    @Deprecated
    private static void handleCard(Card c, Theme theme) {
        handleCard("CARD_BASE_NAME", c, theme);
    }

    /**
     * Recursively sets item to the owning block and parentNode on each element, descending into
     * video children and meta spans. Each element's own afterParser runs after its children are
     * handled.
     */
    private static void handleElement(String bName, List<? extends Element> elements, Block b, Object parentNode, Theme theme) {
        if (CollectionUtils.isNullOrEmpty(elements)) {
            return;
        }
        for (Element e : elements) {
            if (e == null) {
                continue;
            }

            e.item = b;
            e.parentNode = parentNode;
            if (e instanceof Video) {
                Video vi = (Video) e;
                handleElement(bName, vi.imageItemList, b, vi, theme);
                handleElement(bName, vi.buttonItemList, b, vi, theme);
                handleElement(bName, vi.metaItemList, b, vi, theme);
                handleVideoButtonActions(bName, vi, theme);
                if (vi.endLayerBlock != null) {
                    // End-layer and layer blocks go through the deprecated overload, so they get
                    // "CARD_BASE_NAME" and no hint. Their statistics are overwritten with the
                    // parent block's after handling. When endLayerBlock is set, layers are not
                    // visited.
                    handleBlock(vi.endLayerBlock, b.card, theme, null);
                    vi.endLayerBlock.blockStatistics = b.getStatistics();
                } else if (!CollectionUtils.isNullOrEmptyMap(vi.layers)) {
                    for (Block block : vi.layers.values()) {
                        handleBlock(block, b.card, theme, null);
                        block.blockStatistics = b.getStatistics();
                    }
                }
            }
            if (e instanceof Image) {
                Image im = (Image) e;
                im.item = b;
                // Images take the block as parentNode even when nested in a video, replacing the
                // value set at the top of the loop.
                im.parentNode = b;
                im.preloadStyleSet(theme);

                Map<String, Mark> marksMap = im.marks;
                if (marksMap != null) {
                    // Each mark gets the block as item, the image as parentNode, theme styles and
                    // afterParser; writing back under an existing key leaves the map's size
                    // unchanged during key iteration.
                    for (String k : marksMap.keySet()) {
                        Mark mark = marksMap.get(k);
                        if (mark != null) {
                            mark.item = b;
                            mark.parentNode = im;
                            mark.preloadStyleSet(theme);
                            mark.afterParser(bName);
                            marksMap.put(k.intern(), mark);
                        }
                    }
                }

                Map<String, List<Mark>> clickMarksMap = im.clickMarks;
                if (clickMarksMap != null) {
                    // Click-mark lists get the same linking as marks; null lists are skipped, and
                    // null entries inside a list are skipped individually.
                    for (String k : clickMarksMap.keySet()) {
                        List<Mark> marks = clickMarksMap.get(k);
                        if (marks == null) {
                            continue;
                        }
                        for (Mark mark : marks) {
                            if (mark != null) {
                                mark.item = b;
                                mark.parentNode = im;
                                mark.preloadStyleSet(theme);
                                mark.afterParser(bName);
                            }
                        }
                        clickMarksMap.put(k.intern(), marks);
                    }
                }
            }
            if (e instanceof Meta) {
                Meta meta = (Meta) e;
                meta.item = b;
                meta.preloadStyleSet(theme);

                // Meta spans are handled recursively with the meta as their parentNode.
                handleElement(bName, meta.metaSpanList, b, meta, theme);
            }
            e.afterParser(bName);
        }
    }


    /**
     * @param page
     */
    @Deprecated
    public static <T> T handlePage(T page) {
        return handlePage("CARD_BASE_NAME", page);
    }

    public static <T> T handlePage(String bName, T page) {
        // Any object that is not a Page is returned untouched, which lets the generic parser pass
        // every result through here.
        if (!(page instanceof Page)) {
            return page;
        }
        Page _page = (Page) page;
        // Converted first, so kvPair is ready before any card is handled.
        handlePageKvPair(_page);
        Theme theme = _page.getTheme();
        if (_page.pageBase != null && _page.pageBase.title_bar != null) {
            _page.pageBase.title_bar.page = _page;
            // The title-bar card is handled before the early return below, so it is processed even
            // when cardList is empty.
            handleCard(bName, _page.pageBase.title_bar, theme);
        }
        // An empty or null cardList returns here, which also skips extra cards, pop cards,
        // data-trace stamping, local-feed replacement and the page's afterParser.
        if (CollectionUtils.isNullOrEmpty(_page.cardList)) {
            return page;
        }
        Iterator<Card> iterator = _page.cardList.iterator();
        while (iterator != null && iterator.hasNext()) {
            Card card = iterator.next();
            // When ApkInfoUtil's HD package check and the ad-filter flag both hold, cards for
            // which isPriveMex is true are removed through the iterator. This keeps the loop going
            // without a ConcurrentModificationException, and removed cards are never handled.
            if (ApkInfoUtil.isQiyiHdPackage(CardContext.getContext()) && CardFloatUtil.isAdFilterEnabled()) {
                // 移除广告卡片
                if (isPriveMex(card)) {
                    iterator.remove();
                    continue;
                }
            }
            card.page = _page;
            handleCard(bName, card, theme);
        }

        if (!CollectionUtils.isNullOrEmpty(_page.cardList)) {
            iterator = _page.cardList.iterator();
            for (Card mCard; iterator != null && iterator.hasNext(); ) {
                mCard = iterator.next();
                mCard.page = _page;
            }
        }

        if (!CollectionUtils.isNullOrEmpty(_page.extraCardList)) {
            for (Card card : _page.extraCardList) {
                card.page = _page;
                handleCard(bName, card, theme);
            }
        }

        if (!CollectionUtils.isNullOrEmpty(_page.extraCardList)) {
            for (Card mCard : _page.extraCardList) {
                mCard.page = _page;
            }
        }

        if (!CollectionUtils.isNullOrEmpty(_page.pop_cards)) {
            for (Card card : _page.pop_cards) {
                card.page = _page;
                handleCard(bName, card, theme);
            }
        }

        //数据跟踪处理
        DataTraceMark dataTraceMark = ((Page) page).getDataTraceMark();
        // The first parse stamps a new mark with the current time and the app version; later
        // passes over the same page call reload on the existing mark.
        if (dataTraceMark == null) {
            //首次获取的时间
            dataTraceMark = new DataTraceMark(System.currentTimeMillis());
            dataTraceMark.appVersionName = CardContext.getAppVersionName();
            dataTraceMark.appVersionCode = CardContext.getAppVersionCode();
            _page.setDataTraceMark(dataTraceMark);
        } else {
            dataTraceMark.reload();
        }

        //检查是否需要替换成local data
        LocalFeedManager.checkAndReplaceItem(_page);
        // Runs last, so the page sees fully handled cards and any local-feed replacements.
        _page.afterParser(bName);
        return page;
    }

    private static void handlePageKvPair(Page page) {
        if (page.other != null) {
            // Page.other is turned into a typed KvPair; with no other map, kvPair is left as it
            // was.
            page.kvPair = KvMapToObjUtils.convertToObj(page.other, KvPair.class);
        }
    }

    /**
     * Groups a video's buttons by id, like handleButtonActions, but builds no follow-button map.
     */
    private static void handleVideoButtonActions(String bName, Video video, Theme theme) {
        if (CollectionUtils.isNullOrEmpty(video.buttonItemList)) {
            return;
        }

        video.buttonItemMap = new LinkedHashMap<>();
        video.buttonItemArray = new ArrayList<>();

        for (Button button : video.buttonItemList) {
            if (button == null) {
                continue;
            }
            button.preloadStyleSet(theme);
            // Every non-null button is styled, but buttons with a null or empty id are left out of
            // the grouping, unlike the block-level grouping.
            if (TextUtils.isEmpty(button.id)) {
                continue;
            }

            List<Button> buttonArray = video.buttonItemMap.get(button.id);
            if (buttonArray == null) {
                buttonArray = new ArrayList<>();
                video.buttonItemMap.put(button.id, buttonArray);
                video.buttonItemArray.add(buttonArray);
            }
            buttonArray.add(button);
        }
    }

    /**
     * True only when statisticsMap holds "is_cupid" as a Double within 1e-6 of 1; a non-Double
     * value or a missing map gives false.
     */
    public static boolean isPriveMex(Card card) {
        if (card != null && !CollectionUtils.isNullOrEmptyMap(card.statisticsMap)) {
            Object cupid = card.statisticsMap.get("is_cupid");
            if (cupid != null && cupid instanceof Double) {
                return isEqualDouble((Double) cupid, 1D);
            }
        }
        return false;
    }

    private static boolean isEqualDouble(Double double1, Double double2) {
        // The float literal widens to double, so the tolerance is about 1e-6. Example: 0.9999995
        // counts as equal to 1.
        return Math.abs(double1 - double2) < 0.000001f;
    }

    private static AdDisplayElementType parseAdDisplayElementType(String typeName) {
        AdDisplayElementType type = AdDisplayElementType.UNKNOWN;
        if (!TextUtils.isEmpty(typeName)) {
            // Trimmed and lowercased first, so " Video " maps to VIDEO; any other text stays
            // UNKNOWN.
            typeName = typeName.trim().toLowerCase();

            switch (typeName) {
                case "image":
                    type = AdDisplayElementType.IMAGE;
                    break;

                case "video":
                    type = AdDisplayElementType.VIDEO;
                    break;

                case "meta":
                    type = AdDisplayElementType.META;
                    break;

                case "button":
                    type = AdDisplayElementType.BUTTON;
                    break;

            }
        }
        return type;
    }

    /**
     * Flattens a nested contents tree into the block's typed lists, depth first, creating each
     * list on first use.
     */
    private static void parseUniversalBlockContentsNode(Block block, List<Element> contents) {
        if (CollectionUtils.isNullOrEmpty(contents)) {
            return;
        }
        for (Element content : contents) {
            if (content == null) {
                continue;
            }

            List list;
            Element e;
            if (content instanceof Row) {
                if (block.rowItemList == null) {
                    block.rowItemList = new ArrayList<>();
                }
                list = block.rowItemList;
                e = (Row) content;
                // Children are appended before the row itself, so an inner Row lands before its
                // outer Row in rowItemList. Example: Row[Image A, Meta B] gives imageItemList [A],
                // metaItemList [B] and rowItemList [Row].
                parseUniversalBlockContentsNode(block, ((Row) content).contents);
            } else if (content instanceof Column) {
                if (block.columnItemList == null) {
                    block.columnItemList = new ArrayList<>();
                }
                list = block.columnItemList;
                e = (Column) content;
                parseUniversalBlockContentsNode(block, ((Column) content).contents);
            } else if (content instanceof Image) {
                if (block.imageItemList == null) {
                    block.imageItemList = new ArrayList<>();
                }
                list = block.imageItemList;
                e = (Image) content;
            } else if (content instanceof Button) {
                if (block.buttonItemList == null) {
                    block.buttonItemList = new ArrayList<>();
                }
                e = (Button) content;
                list = block.buttonItemList;
            } else if (content instanceof Meta) {
                if (block.metaItemList == null) {
                    block.metaItemList = new ArrayList<>();
                }
                e = (Meta) content;
                list = block.metaItemList;
            } else if (content instanceof Video) {
                if (block.videoItemList == null) {
                    block.videoItemList = new ArrayList<>();
                }
                list = block.videoItemList;
                e = (Video) content;
            } else if (content instanceof Stub) {
                if (block.stubItemList == null) {
                    block.stubItemList = new ArrayList<>();
                }
                list = block.stubItemList;
                e = (Stub) content;
            } else {
                // Element types not listed above are dropped from the rebuilt lists.
                continue;
            }
            list.add(e);
        }
    }

    /**
     * Returns null when kvPair is missing, "main_area_pos" is empty or it has fewer than three
     * comma-separated parts.
     */
    private static CardParserHelper tryCreateCardParserHelper(String bName, Card card) {
        CardParserHelper parserHint = null;
        if (card.kvPair != null) {
            // 格式: blockIndex,elementType,elementIndex
            String adDisplayObj = card.kvPair.get("main_area_pos");
            if (!TextUtils.isEmpty(adDisplayObj)) {
                // Example: "2,image,0" gives block index 2, type IMAGE and element index 0; a
                // non-numeric index falls back to -1, the value passed as default. Parts beyond
                // the third are ignored.
                String[] array = adDisplayObj.split(",");
                if (array.length >= 3) {
                    parserHint = new CardParserHelper();
                    parserHint.adDisplayBlockIndex = StringUtils.parseInt(array[0], -1);
                    parserHint.adDisplayElementIndex = StringUtils.parseInt(array[2], -1);
                    parserHint.adDisplayElementType = parseAdDisplayElementType(array[1]);
                }
            }
        }
        return parserHint;
    }

    /**
     * UNKNOWN turns off element sampling in handleBlock.
     */
    private enum AdDisplayElementType {
        UNKNOWN,
        IMAGE,
        VIDEO,
        META,
        BUTTON
    }

    /**
     * Its constructor is private, so only this class creates hints. Its fields are package-private
     * and are read by the handle methods.
     */
    public static class CardParserHelper {
        int adDisplayBlockIndex;
        int adDisplayElementIndex;
        AdDisplayElementType adDisplayElementType;

        private CardParserHelper() {
        }
    }
}
