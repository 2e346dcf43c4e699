/*
 * Models one block of a card: its parsed server fields, the element lists drawn inside it, derived
 * view data kept only in memory, and its style, theme, event and exposure state. After Gson
 * parsing, afterParser finishes setup. It cascades to show_control, recolors the cached style set
 * when show_control sets a background color, records the current theme and builds blockStatistics
 * from the raw map. checkAndRefreshTheme later repeats the theme step for every child element when
 * the theme changes. The style set is built lazily and cached, and the parcel constructor and
 * writeToParcel share one fixed field order.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.attr.BackgroundColorStyle;
import com.velreren.qyui.style.provider.CssProvider;
import com.velreren.qyui.style.theme.CssTheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.basecard.common.exception.CardUnsupportedOperationException;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Column;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Row;
import org.velreren.basecard.v3.data.element.Stub;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.IEventGetter;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.layout.LayoutFetcher;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;

public class Block extends ITEM implements Parcelable, Serializable, IEventGetter, IStatisticsGetter.IBlockStatisticsGetter,
        IAfterParser,
        IAfterParserCompat,
        IStyleGetter {
    private static final String TAG = "Block";

    private static final long serialVersionUID = 1L;
    @SerializedName("block_p_type")
    public int block_p_type;
    public String online_layout;
    public String block_id;
    public int block_type;
    public int origin_block_type;
    public int is_default;
    /**
     * Typed statistics; when parsing leaves this null but statisticsMap is set, afterParser fills
     * it from that map.
     */
    public BlockStatistics blockStatistics;
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;
    @SerializedName("metas")
    public List<Meta> metaItemList;
    @SerializedName("images")
    public List<Image> imageItemList;
    @SerializedName("buttons")
    public List<Button> buttonItemList;
    public transient boolean local_build_failed = false;
    public transient LinkedHashMap<String,List<Button>> buttonItemMap;

    public transient Map<String,List<FollowButton>> followButtonItemMap;

    @SerializedName("videos")
    public List<Video> videoItemList;

    @SerializedName("block_class")
    public String item_class;

    @SerializedName("style")
    public Map<String, String> styles;

    /**
     * Display settings of the block. Its background_color drives the recoloring in afterParser,
     * and getLayoutName reads its layout_name.
     */
    public ShowControl show_control;

    public transient ArrayList<List<Button>> buttonItemArray;
    /**
     * Object that callers store and read through setTemplate and getTemplate; being transient, it
     * is dropped by Java serialization.
     */
    private transient Object mTemplate;

    /**
     * 该层级关系不存在于服务器中，根据布局展示需求自己定义。
     */
    public transient List<Row> rowItemList;

    /**
     * column字段只是一个中间元素，不存在于服务器端。
     */
    public transient List<Column> columnItemList;

    /**
     * stub字段只是一个中间元素，不存在于服务器端。
     */
    public transient List<Stub> stubItemList;

    public boolean displayMeasureSample = false;

    public Body  body;


    /**
     * Cached style set. It is filled on the first getStyleSetV2 call and reused afterwards, even
     * when a different theme is passed later. afterParser may replace it with a recolored clone.
     */
    transient StyleSet itemStyleSet;

    /**
     * Theme name last applied; checkAndRefreshTheme compares against it to skip repeat work.
     */
    private transient String localTheme;

    /**
     * Created on the first setSeen call; until then isSeen reports false for every key.
     */
    private transient PingbackAttachInfo mPingbackAttachInfo;

    /**
     * Marks the client sets on the block while it is shown (not parsed, not parcelled).
     */
    private transient Map<String, Object> localTags;

    public Block() {
    }

    /**
     * Returns the tag only when it is stored as a String; a missing map, a missing key and a
     * non-String value all give null.
     */
    public String getLocalTag(String key) {
        Object value = localTags == null ? null : localTags.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * A null value removes the key.
     */
    public void putLocalTag(String key, Object value) {
        // The map is created on the first put. ConcurrentHashMap rejects null values, which is why
        // a null value is turned into a removal; a null key still throws.
        if (localTags == null) {
            localTags = new java.util.concurrent.ConcurrentHashMap<>(4);
        }
        if (value == null) {
            localTags.remove(key);
        } else {
            localTags.put(key, value);
        }
    }

    /**
     * Reads the ITEM fields through super first, then this class's fields in the same order
     * writeToParcel writes them. Changing one side without the other misreads every later field.
     */
    protected Block(Parcel in) {
        super(in);
        block_id = in.readString();
        block_type = in.readInt();
        is_default = in.readInt();
        blockStatistics = in.readParcelable(BlockStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        metaItemList = in.createTypedArrayList(Meta.CREATOR);
        imageItemList = in.createTypedArrayList(Image.CREATOR);
        buttonItemList = in.createTypedArrayList(Button.CREATOR);
        videoItemList = in.createTypedArrayList(Video.CREATOR);
        item_class = in.readString();
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, matching super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(block_id);
        dest.writeInt(block_type);
        dest.writeInt(is_default);
        dest.writeParcelable(blockStatistics, flags);
        dest.writeMap(statisticsMap);
        dest.writeTypedList(metaItemList);
        dest.writeTypedList(imageItemList);
        dest.writeTypedList(buttonItemList);
        dest.writeTypedList(videoItemList);
        dest.writeString(item_class);
        dest.writeParcelable(show_control, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Block> CREATOR = new Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel in) {
            return new Block(in);
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };

    @Override
    public String toString() {
        return "Block{" +
                "block_id='" + block_id + '\'' +
                ", block_type=" + block_type +
                ", is_default=" + is_default +
                ", blockStatistics=" + blockStatistics +
                ", metaItemList=" + metaItemList +
                ", imageItemList=" + imageItemList +
                ", buttonItemList=" + buttonItemList +
                ", videoItemList=" + videoItemList +
                ", buttonItemMap=" + buttonItemMap +
                ", item_class='" + item_class + '\'' +
                ", local_build_failed=" + local_build_failed +
                ", show_control=" + show_control +
                '}';
    }

    @Override
    public BlockStatistics getStatistics() {
        return blockStatistics;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    /**
     * Equality and hash code both come unchanged from ITEM, so the two stay consistent with each
     * other.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Looks up the action map inherited from ITEM by key. It returns null when the map is null or
     * empty or has no entry for the key. The click, long-click, double-click and slide getters
     * below differ only in the key they pass.
     */
    @Override
    public Event getEvent(String key) {
        if (CollectionUtils.isMapNullOrEmpty(actions)) return null;
        return actions.get(key);
    }

    @Override
    public Event getLongClickEvent() {
        return getEvent("long_click_event");
    }
    @Override
    public Event getDoubleClickEvent() {
        return getEvent("db_click_event");
    }

    @Override
    public Event getClickEvent() {
        return getEvent("click_event");
    }

    @Override
    public Event getSlideEvent() {
        return getEvent("slide_event");
    }

    public Object getTemplate() {
        return mTemplate;
    }

    public void setTemplate(Object template) {
        this.mTemplate = template;
    }

    /**
     * Reads from the inherited other map and returns null while that map has not been created.
     */
    public String getValueFromOther(String key) {
        if (other != null) {
            return other.get(key);
        }
        return null;
    }

    @Deprecated
    public String getVauleFromOther(String key) {
        return getValueFromOther(key);
    }

    /**
     * Does nothing when the key or the value is null or empty, so an empty value never overwrites
     * an entry. It creates the other map on first use.
     */
    public void setVaule2Other(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (other == null) {
                other = new HashMap<>();
            }
            other.put(key, value);
        }
    }

    @Deprecated
    public void setVauleToOther(String key, String value) {
        setVaule2Other(key, value);
    }

    /**
     * Builds the style set once from the given theme, the page theme, item_class and styles. Every
     * later call returns the cached set.
     */
    @Override
    public StyleSet getStyleSetV2(Theme theme) {
        if (itemStyleSet == null) {
            itemStyleSet = CardThemeUtils.getStyleSet(theme, getPageTheme(), item_class, styles);
        }
        return itemStyleSet;
    }

    /**
     * Always throws: the older StyleSet type is not supported on blocks, and callers must use
     * getStyleSetV2.
     */
    @Override
    public org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme) {
        throw new CardUnsupportedOperationException("please use getStyleSetV2!");
    }

    /**
     * Runs the split-view check, then builds or reuses the cached style set and calls checkInit on
     * it when one exists.
     */
    public void preloadStyleSet(Theme theme) {
        SplitViewUtils.checkSplitView(this);
        itemStyleSet = getStyleSetV2(theme);
        if (itemStyleSet != null) {
            itemStyleSet.checkInit();
        }
    }

    /**
     * Returns null when the block has no card or the card has no page; getStyleSet then receives a
     * null page theme.
     */
    private Theme getPageTheme() {
        if (card != null && card.page != null) {
            return card.page.getPageTheme();
        }
        return null;
    }



    /**
     * Uses the default name "CARD_BASE_NAME", which afterParser(name) also uses to look up the
     * card CSS set.
     */
    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }
    @Override
    public void afterParser(String name) {
        super.afterParser(name);
        if (show_control != null) {
            show_control.afterParser(name);
        }
        // Recoloring happens only when a style set is already cached, for example by
        // preloadStyleSet; otherwise this step is skipped.
        if (show_control != null && !StringUtils.isEmpty(show_control.background_color)) {
            if (itemStyleSet != null) {
                BackgroundColorStyle backgroundColorStyleHolder = itemStyleSet.getBackgroundColor();
                String bgColor = show_control.background_color;
                //造数据不考虑多主题情况下配置了多颜色的情况（即暂不考虑用户既配置了color也配置了color_dark），只考虑配置了同一颜色
                boolean isChanged = backgroundColorStyleHolder == null ||
                        !bgColor.equals(backgroundColorStyleHolder.getCssName());
                // The clone is named by appending the color to the current CSS name, so "title"
                // with "#ffffff" gives "title#ffffff". The background-color style is then put on
                // that clone, using the card's CSS provider, or null when no CSS set is found for
                // name.
                if (isChanged) {
                    itemStyleSet = itemStyleSet.clone(itemStyleSet.getCssName() + bgColor);
                    CssTheme cardCssSet = (CssTheme) LayoutFetcher.getCardCssSet(name);
                    CssProvider cssProvider = cardCssSet != null ? cardCssSet.getCssProvider() : null;
                    BackgroundColorStyle.Companion.getInstance().putStyle(itemStyleSet, cssProvider, "background-color", bgColor);
                }
            }
        }
        // Records the theme active at parse time, so a later checkAndRefreshTheme with the same
        // theme returns false at once.
        setLocalTheme(CardContext.getTheme());

        // Converts the map only when no typed statistics were parsed directly, so parsed
        // blockStatistics are never replaced.
        if ((blockStatistics == null) && (statisticsMap != null)) {
            blockStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, BlockStatistics.class);
            if (blockStatistics != null) {
                blockStatistics.trimStatisticsMap(statisticsMap);
            }
        }

    }

    protected void setLocalTheme(String localTheme) {
        this.localTheme = localTheme;
    }

    /**
     * Returns false without doing any work when the theme matches the one last recorded. Otherwise
     * it records the theme, refreshes the show_control background and every meta, button, image
     * and video, and returns what ITEM's own refresh reports.
     */
    @Override
    public boolean checkAndRefreshTheme(String theme) {
        if (localTheme != null && localTheme.equals(theme)) {
            return false;
        }
        /**
         * afterParser()需要的一些逻辑，需要在checkAndRefreshTheme中重新进行
         */
        setLocalTheme(theme);
        if (show_control != null && show_control.background != null) {
            show_control.background.checkAndRefreshTheme(theme);
        }
        if (!CollectionUtils.isNullOrEmpty(metaItemList)) {
            for (Meta meta : metaItemList) {
                meta.checkAndRefreshTheme(theme);
            }
        }
        if (!CollectionUtils.isNullOrEmpty(buttonItemList)) {
            for (Button button : buttonItemList) {
                button.checkAndRefreshTheme(theme);
            }
        }
        if (!CollectionUtils.isNullOrEmpty(imageItemList)) {
            for (Image img : imageItemList) {
                img.checkAndRefreshTheme(theme);
            }
        }
        if (!CollectionUtils.isNullOrEmpty(videoItemList)) {
            for (Video video : videoItemList) {
                video.checkAndRefreshTheme(theme);
            }
        }
        return super.checkAndRefreshTheme(theme);
    }

    /**
     * Null when there is no show_control.
     */
    public String getLayoutName() {
        return show_control != null ? show_control.layout_name : null;
    }

    /**
     * Uses the null key, which is the same key that isSeen() checks.
     */
    public void setSeen(boolean seen) {
        setSeen(null, seen);
    }

    /**
     * Seen marks the key as sent, with value 0, in the pingback info; not seen resets that key.
     */
    public void setSeen(String key, boolean seen) {
        if (mPingbackAttachInfo == null) {
            mPingbackAttachInfo = new PingbackAttachInfo();
        }
        if (seen) {
            mPingbackAttachInfo.setSent(key, 0);
        } else {
            mPingbackAttachInfo.reset(key);
        }
    }

    public boolean isSeen() {
        return isSeen(null);
    }

    /**
     * False until setSeen has been called at least once on this block.
     */
    public boolean isSeen(String key) {
        if (mPingbackAttachInfo != null) {
            return mPingbackAttachInfo.isSent(key);
        }
        return false;
    }

    /**
     * Null when the block has no click event.
     */
    public EventStatistics getClickEventStatistics() {
        Event clickEvent = getClickEvent();
        if (clickEvent != null) {
            return clickEvent.getStatistics();
        }
        return null;
    }

    public static class Body extends Element {
        private static final long serialVersionUID = 1L;

        public List<Element> contents;
        public String content_t;
    }

    /**
     * Display settings of a block. Its parcel constructor reads background_color,
     * background_color_dark, parent_background_color, row_margin, preload_key and split_view in
     * the same order writeToParcel writes them.
     */
    public static class ShowControl implements Parcelable, Serializable,IAfterParser,IAfterParserCompat {
        public SplitView split_view;

        public String layout_name;
        /**
         * 是否启用优化viewtree
         */
        public boolean enable_optmize_view_tree = false;

        public String background_color;

        public String background_color_dark;
        public String parent_background_color;
        public String row_margin;



        public String preload_key;

        /**
         * Read from the "bg_img" key. afterParser and Block.checkAndRefreshTheme both forward to
         * it.
         */
        @SerializedName("bg_img")
        public Element.Background background;

        public ShowControl() {
        }
        protected ShowControl(Parcel in) {
            background_color = in.readString();
            background_color_dark = in.readString();
            parent_background_color = in.readString();
            row_margin = in.readString();
            preload_key = in.readString();
            split_view = in.readParcelable(SplitView.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(background_color);
            dest.writeString(background_color_dark);
            dest.writeString(parent_background_color);
            dest.writeString(row_margin);
            dest.writeString(preload_key);
            dest.writeParcelable(split_view, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ShowControl{" +
                    "background_color='" + background_color + '\'' +
                    ", row_margin='" + row_margin + '\'' +
                    '}';
        }

        public static final Creator<ShowControl> CREATOR = new Creator<ShowControl>() {
            @Override
            public ShowControl createFromParcel(Parcel in) {
                return new ShowControl(in);
            }

            @Override
            public ShowControl[] newArray(int size) {
                return new ShowControl[size];
            }
        };

        @Override
        public void afterParser() {
            afterParser("CARD_BASE_NAME");
        }

        /**
         * Only the background needs setup after parsing, and a missing background is skipped.
         */
        @Override
        public void afterParser(String name) {
            if(background != null){
                background.afterParser(name);
            }
        }

    }
}
