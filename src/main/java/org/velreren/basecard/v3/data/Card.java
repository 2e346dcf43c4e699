/*
 * Models one card of a page: data parsed from JSON through the Gson field names, then finished by
 * afterParser, which stamps the current theme, lets the show control finish and builds typed
 * statistics from the raw statistics map. The card travels between components through Parcelable,
 * where the Parcel constructor must read fields in exactly the order writeToParcel writes them;
 * transient state such as the page, layout, theme, local tags, pingback info and block range is
 * not parceled. getShowBlocks picks the blocks to display from the block range or the show
 * control's count, and the seen flags and local tags are side state created on first use.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecard.common.model.ICard;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.component.Tab;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;

public class Card implements Parcelable, Serializable, IPingbackable, ICard,
        IStatisticsGetter.ICardStatisticsGetter, IAfterParser, IAfterParserCompat {


    public static final String INSERT_CARD_KEY = "insert_card_key";
    private static final long serialVersionUID = 1L;
    /**
     * Raw key-value pairs, read through getValueFromKv, which returns null when the map itself is
     * absent.
     */
    @SerializedName("kv_pair")
    public Map<String, String> kvPair;
    @SerializedName("blocks")
    public List<Block> blockList;
    @SerializedName("cards")
    public List<Card> cardList;
    @SerializedName("top_banner")
    public TopBanner topBanner;
    @SerializedName("bottom_banner")
    public BottomBanner bottomBanner;
    @SerializedName("card_type")
    public int card_Type;
    @SerializedName("card_class")
    public String card_Class;
    /**
     * The Parcel constructor can set this to null, so every use in this class checks it first.
     */
    @SerializedName("show_control")
    public ShowControl show_control = new ShowControl();
    @SerializedName("tag_tree")
    public List<CategoryGroup> categoryGroups;
    @SerializedName("rec_tag_tree")
    public List<CategoryGroup> recCategoryGroups;
    //卡片自身的优先级
    public int priority;
    @SerializedName("priority_index")
    public int priorityIndex = -1;

    public int ignorePingback = 0;

    public int part = 0;

    @SerializedName("index")
    public Tab mCardTab;
    public HashMap<String, String> share_data;
    /**
     * The owning page, set outside this class and not parceled; toString shows only its page name.
     */
    public transient Page page;
    /**
     * Maps a group name to a block range string such as "2,5"; getShowBlocks uses the "default"
     * entry when no range was set.
     */
    public LinkedHashMap<String, String> block_group;
    public CardStatistics cardStatistics;
    public String name;
    public String thumbnail_color;
    public String selected_tags;
    public String selected_tags_name;
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    public String id;
    public int total_num;
    public int has_top_bg;
    public int has_bottom_bg;
    public String alias_name;
    public String msg_key;


    public transient CardLayout card_layout;
    /**
     * The theme last applied, which checkAndRefreshTheme compares against.
     */
    private transient String localTheme;
    private transient Map<String, Object> localTags;

    public Card() {
    }

    @Override
    public void afterParser() {
        // Uses CARD_BASE_NAME as the biz name when none is given.
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String biz) {
        setLocalTheme(CardContext.getTheme());
        SplitViewUtils.checkSplitView(this);
        if (show_control != null) {
            show_control.afterParser(biz);
        }
        // Statistics are built only once: only when no typed object exists yet and a raw map was
        // parsed, after which the converted object trims that raw map.
        if (cardStatistics == null && statisticsMap != null) {
            cardStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap,
                    CardStatistics.class);
            if (cardStatistics != null) {
                cardStatistics.trimStatisticsMap(statisticsMap);
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both, or every later read shifts.
     */
    protected Card(Parcel in) {
        id = in.readString();
        total_num = in.readInt();
        has_top_bg = in.readInt();
        has_bottom_bg = in.readInt();
        alias_name = in.readString();
        name = in.readString();
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
        card_Type = in.readInt();
        card_Class = in.readString();
        topBanner = in.readParcelable(TopBanner.class.getClassLoader());
        blockList = in.createTypedArrayList(Block.CREATOR);
        bottomBanner = in.readParcelable(BottomBanner.class.getClassLoader());
        cardStatistics = in.readParcelable(CardStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        // kvPair arrives as a count followed by key and value string pairs, so a card written with
        // a null map comes back with an empty HashMap.
        int keySize = in.readInt();
        kvPair = new HashMap<>(keySize);
        for (int i = 0; i < keySize; ++i) {
            String key = in.readString();
            String value = in.readString();
            kvPair.put(key, value);
        }
        // cardList is always non-null after unparceling, because items are read into a fresh list.
        cardList = new ArrayList<>();
        in.readList(cardList, Card.class.getClassLoader());
        categoryGroups = in.createTypedArrayList(CategoryGroup.CREATOR);
        recCategoryGroups = in.createTypedArrayList(CategoryGroup.CREATOR);
        priority = in.readInt();
        priorityIndex = in.readInt();
        // share_data and block_group go through Java serialization and are cast back to their
        // concrete map types.
        share_data = (HashMap<String, String>) in.readSerializable();
        mCardTab = in.readParcelable(Tab.class.getClassLoader());
        block_group = (LinkedHashMap<String, String>) in.readSerializable();
        msg_key = in.readString();
        thumbnail_color = in.readString();
        selected_tags = in.readString();
        selected_tags_name = in.readString();
        ignorePingback = in.readInt();
        part = in.readInt();
    }

    public final ICard.CardSource cardSource() {
        return ICard.CardSource.DEFAULT;
    }

    /**
     * Returns false when the same theme was already applied; a null localTheme or any other theme
     * stores the new one, passes it to the show control and returns true. Example: two calls with
     * "dark" return true, then false.
     */
    public boolean checkAndRefreshTheme(String theme) {
        if (localTheme != null && localTheme.equals(theme)) {
            return false;
        }
        setLocalTheme(theme);

        if (show_control != null) {
            show_control.checkAndRefreshTheme(theme);
        }
        return true;
    }
    protected void setLocalTheme(String theme) {
        localTheme = theme;
    }

    /** [start] parcelable */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(total_num);
        dest.writeInt(has_top_bg);
        dest.writeInt(has_bottom_bg);
        dest.writeString(alias_name);
        dest.writeString(name);
        dest.writeParcelable(show_control, flags);
        dest.writeInt(card_Type);
        dest.writeString(card_Class);
        dest.writeParcelable(topBanner, flags);
        dest.writeTypedList(blockList);
        dest.writeParcelable(bottomBanner, flags);
        dest.writeParcelable(cardStatistics, flags);
        dest.writeMap(statisticsMap);
        // A null map is written as count 0, which the constructor's read loop turns into an empty
        // map.
        if (kvPair == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(kvPair.size());
            for (Map.Entry<String, String> entry : kvPair.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeList(cardList);
        dest.writeTypedList(categoryGroups);
        dest.writeTypedList(recCategoryGroups);
        dest.writeInt(priority);
        dest.writeInt(priorityIndex);
        dest.writeSerializable(share_data);
        dest.writeParcelable(mCardTab, flags);
        dest.writeSerializable(block_group);
        dest.writeString(msg_key);
        dest.writeString(thumbnail_color);
        dest.writeString(selected_tags);
        dest.writeString(selected_tags_name);
        dest.writeInt(ignorePingback);
        dest.writeInt(part);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /** [start] statistics part, 统计信息 */
    @Override
    public CardStatistics getStatistics() {
        return cardStatistics;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }
    // [end]

    @Override
    public String getAliasName() {
        return alias_name;
    }

    public List<Block> getShowBlocks() {
        // Without an explicit range, the "default" group's range is adopted once, and mRange then
        // stays set for later calls.
        if(mRange == null && block_group != null) {
            setBlockRange(block_group.get("default"));
        }
        if(mRange != null) {
            // "0,0" hides every block. Any other two-part value, such as "2,5", is parsed to start
            // 2 and end 5 and passed to CollectionUtils.subList, with unparseable parts becoming
            // -1; a value without exactly two parts falls through to the show_num rule.
            if ("0,0".equals(mRange)) {
                return Collections.emptyList();
            } else {
                String[] range = mRange.split(",");
                if(range.length == 2) {
                    int start = StringUtils.parseInt(range[0], -1);
                    int end = StringUtils.parseInt(range[1], -1);
                    return CollectionUtils.subList(blockList, start, end);
                }
            }
        }

        // With no usable range, show_num caps the list: 8 blocks and show_num 4 give
        // subList(blockList, 0, 4), while show_num 0 or less, or a list no longer than it, returns
        // blockList itself, possibly null.
        if (show_control != null && blockList != null && blockList.size() > show_control.show_num
                && show_control.show_num > 0) {
            return CollectionUtils.subList(blockList, 0, show_control.show_num);
        }
        return blockList;
    }

    public String getShowType() {
        return show_control != null ? show_control.show_type : null;
    }

    @Deprecated
    public String getVauleFromKv(String key) {
        return getValueFromKv(key);
    }

    public String getValueFromKv(String key) {
        if (kvPair != null) {
            return kvPair.get(key);
        }
        return null;
    }

    public CardPage getPage() {
        return page;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash code stay those of Object, so two cards are equal only when they are
        // the same instance.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private transient PingbackAttachInfo mPingbackAttachInfo;
    /**
     * The range string chosen by setBlockGroup or setBlockRange; null means falling back to the
     * default group, then to show_num.
     */
    private transient String mRange;

    @Override
    public void attach(PingbackAttachInfo pingbackAttachInfo) {
        this.mPingbackAttachInfo = pingbackAttachInfo;
    }

    @Override
    public PingbackAttachInfo getAttach() {
        return mPingbackAttachInfo;
    }

    @Override
    public int getPingbackBatchIndex() {
        // Fixed at 0 for every card.
        return 0;
    }

    @Override
    public String toString() {
        // Block and card lists are shown by size only, and the page by its page name.
        return "Card{" +
                "id='" + id + '\'' +
                ", total_num=" + total_num +
                ", has_top_bg=" + has_top_bg +
                ", has_bottom_bg=" + has_bottom_bg +
                ", alias_name='" + alias_name + '\'' +
                ", name='" + name + '\'' +
                ", show_control=" + show_control +
                ", page=" + (page == null || page.pageBase == null ? "null" : page.pageBase.page_name) +
                ", card_Type=" + card_Type +
                ", card_Class='" + card_Class + '\'' +
                ", topBanner=" + topBanner +
                ", blockList=" + (blockList == null ? 0 : blockList.size()) +
                ", bottomBanner=" + bottomBanner +
                ", cardStatistics=" + cardStatistics +
                ", kvPair=" + kvPair +
                ", cardList=" + (cardList != null ? cardList.size() : 0) +
                ", categoryGroups=" + categoryGroups +
                ", recCategoryGroups=" + recCategoryGroups +
                ", priority=" + priority +
                ", priorityIndex=" + priorityIndex +
                ", share_data=" + share_data +
                ", mCardTab=" + mCardTab +
                ", block_group=" + block_group +
                ", mRange='" + mRange + '\'' +
                ", msg_key='" + msg_key + '\'' +
                ", thumbnail_color='" + thumbnail_color + '\'' +
                '}';
    }

    public boolean isSeen() {
        // A null key and index 0 are the defaults for the shorter isSeen and setSeen forms;
        // without attached pingback info a card reads as not seen.
        return isSeen(null);
    }

    public boolean isSeen(String key) {
        return isSeen(key, 0);
    }

    public boolean isSeen(String key, int index) {
        return mPingbackAttachInfo != null && mPingbackAttachInfo.isSent(key, index);
    }

    public void setSeen(boolean set) {
        setSeen(null, set);
    }

    public synchronized void setSeen(String key, boolean set) {
        setSeen(key, 0, set);
    }

    public synchronized void setSeen(String key, int index, boolean set) {
        // Pingback info is created on first use, and the lock on the card keeps concurrent setSeen
        // calls from each creating their own.
        if (mPingbackAttachInfo == null) {
            mPingbackAttachInfo = new PingbackAttachInfo();
        }
        if (set) {
            mPingbackAttachInfo.setSent(key, index);
        } else {
            mPingbackAttachInfo.unmarkSeen(key, index);
        }
    }

    public void setBlockGroup(String group) {
        if (block_group != null) {
            // An unknown group gives a null range, which makes getShowBlocks fall back to the
            // default group.
            setBlockRange(block_group.get(group));
        }
    }

    public void setBlockRange(String range) {
        mRange = range;
    }


    public String getLocalTag(String key) {
        // The value is cast to String; use the typed overload for values of other types.
        return localTags == null ? null : (String) localTags.get(key);
    }

    public <T> T getLocalTag(String key, Class<T> cla) {
        if (localTags == null) {
            return null;
        }
        Object obj = localTags.get(key);
        // Returns null both when the key is absent and when the value is not an instance of cla;
        // subclasses of cla are accepted.
        if (obj == null || !cla.isAssignableFrom(obj.getClass())) {
            return null;
        }
        return (T) obj;
    }

    public void putLocalTag(String key, Object value) {
        if (localTags == null) {
            // Created lazily as a concurrent map, which does not accept null values, so a null
            // value removes the key instead.
            localTags = new ConcurrentHashMap<>(8);
        }
        if (value == null) {
            localTags.remove(key);
        } else {
            localTags.put(key, value);
        }
    }

    public void clearLocalTag() {
        if (localTags != null) {
            localTags.clear();
            // The map itself is dropped, so the next putLocalTag creates a new one.
            localTags = null;
        }
    }

}
