/*
 * Element is the abstract base for parsed card data items. It holds the JSON-mapped fields (class
 * name, actions, key-value pairs, background, show control, styles, statistics, split view) and
 * finishes them in afterParser. That step fixes up the background URL, interns the class name,
 * hands the base name to each action event, and builds a BlockStatistics object from the raw
 * statistics map when none was parsed. Styles are resolved lazily through getStyleSetV2 and cached
 * in itemStyleSet until preloadStyleSet clears and rebuilds the cache. On-screen state for
 * pingbacks lives in a PingbackAttachInfo created on first use. The nested Background, ShowControl
 * and ModeUrl classes carry image URL choice, display parameters and dark/light URLs, and every
 * writeToParcel must keep the field order its Parcel constructor reads.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ParseUtils;
import com.velreren.baselib.utils.screen.ScreenUtils;
import com.velreren.qyui.style.StyleSet;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.basecard.common.exception.CardUnsupportedOperationException;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.IEventGetter;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.style.Style;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;

public abstract class Element implements Parcelable, Serializable, IEventGetter, IStatisticsGetter.IBlockStatisticsGetter, IAfterParser,
        IAfterParserCompat, IStyleGetter {
    /**
     * Created only by setSeen, so while it is null every isSeen call returns false. Being
     * transient, it is left out of Java serialization.
     */
    private transient PingbackAttachInfo mPingbackAttachInfo;

    /**
     * A single field takes whichever of these class keys the JSON holds. afterParser interns it so
     * equal class names share one String instance.
     */
    @SerializedName(value = "image_class", alternate = {"meta_class", "button_class", "mark_class", "span_class", "item_class", "video_class"})
    public String item_class;
    public String id;
    /**
     * Keyed by event names such as "click_event" or "long_click_event", which the get*Event
     * methods look up through getEvent.
     */
    public Map<String, Event> actions;

    @SerializedName("view_id")
    private String mViewId;

    /**
     * Created as a LinkedHashMap on the first setValue when absent, so pairs added that way keep
     * insertion order. It is not written to the Parcel.
     */
    @SerializedName(value = "kv_pair", alternate = {"kvpairs"})
    public Map<String, String> other;

    @SerializedName(value = "show_control", alternate = "image_show_control")
    public ShowControl show_control;

    @SerializedName("bg_img")
    public Background background;
    public transient Object parentNode;

    /**
     * @see #getStyleSet(Theme theme)
     */
    @Deprecated
    transient public Style style;

    /**
     * Passed with item_class to CardThemeUtils.getStyleSet when the cached style set is built.
     */
    @SerializedName(value = "mark_show_control", alternate = "style")
    public Map<String,String> styles;

    @SerializedName("mode_url")
    public ModeUrl modeUrl;

    /**
     * Owning item, used by getPageTheme to reach item.card.page. Being transient, it is not
     * serialized, so it must be set again after a copy is restored.
     */
    public transient ITEM item;
    public BlockStatistics itemStatistics;
    /**
     * Raw statistics map. afterParser converts it into itemStatistics when no BlockStatistics
     * object was parsed.
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;
    public SplitView split_view;

    /**
     * Style set cache filled by getStyleSetV2(Theme) and reset only by preloadStyleSet.
     */
    transient StyleSet itemStyleSet;

    protected transient String localTheme;
    protected String dn;

    public boolean displayMeasureSample = false;

    @Override
    public void afterParser() {
        // The no-argument form uses the fixed base name "CARD_BASE_NAME".
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String baseName) {
        if (background != null) {
            background.afterParser(baseName);
        }
        if (item_class != null) {
            item_class = item_class.intern();
        }
        if (actions != null) {
            for (Map.Entry<String, Event> entry : actions.entrySet()) {
                // Each action value must be non-null here; a null Event in the map would throw a
                // NullPointerException.
                entry.getValue().afterParser(baseName);
            }
        }
        // Conversion runs only when no BlockStatistics object exists yet, so a parsed or earlier
        // converted object is kept. If conversion yields null, the map is not trimmed.
        if (itemStatistics == null && statisticsMap != null) {
            itemStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, BlockStatistics.class);
            if (itemStatistics != null) {
                itemStatistics.trimStatisticsMap(statisticsMap);
            }
        }
    }

    /**
     * Only the background reacts to the theme here, and the result is always true.
     */
    public boolean checkAndRefreshTheme(String theme) {
        if (background != null) {
            background.checkAndRefreshTheme(theme);
        }
        return true;
    }

    /**
     * 用于判断是否在屏幕中显示
     */
    public boolean isSeen() {
        return isSeen(null);
    }

    /**
     * A null info is the key the no-argument overloads use. Each info key is tracked apart through
     * PingbackAttachInfo.
     */
    public boolean isSeen(String info) {
        return mPingbackAttachInfo != null && mPingbackAttachInfo.isSent(info);
    }

    public void setSeen(boolean seen) {
        setSeen(null, seen);
    }

    public void setSeen(String info, boolean seen) {
        // Lazy creation lets items that are never shown skip the allocation.
        if (mPingbackAttachInfo == null) {
            mPingbackAttachInfo = new PingbackAttachInfo();
        }
        // Marking as seen records the key with a value of 0, and unmarking resets only that key.
        if (seen) {
            mPingbackAttachInfo.setSent(info, 0);
        } else {
            mPingbackAttachInfo.reset(info);
        }
    }

    /**
     * Picks the displayed background URL. The resolved URL is stored back into url by setUrl,
     * while originalUrl keeps the first screen-based choice to fall back on.
     */
    public static class Background implements Parcelable, Serializable, IAfterParser, IAfterParserCompat {
        private String url = null;
        private String url_3x = null;
        private String url_9 = null;
        public String need_blur;
        /**
         * Not written to the Parcel, so after unparceling it stays null until afterParser computes
         * it from the url fields as they stand then.
         */
        private transient String originalUrl;
        private String n;


        private String dn;


        @SerializedName("mode_url")
        private ModeUrl modeUrl;

        public Background() {
        }

        protected Background(Parcel in) {
            url = in.readString();
            url_3x = in.readString();
            url_9 = in.readString();
            need_blur = in.readString();
            n = in.readString();
            dn = in.readString();
            modeUrl = in.readParcelable(ModeUrl.class.getClassLoader());
        }

        public final static Creator<Background> CREATOR = new Creator<Background>() {
            @Override
            public Background createFromParcel(Parcel in) {
                return new Background(in);
            }

            @Override
            public Background[] newArray(int size) {
                return new Background[size];
            }
        };

        @Override
        public void afterParser() {
            afterParser("CARD_BASE_NAME");
        }

        @Override
        public void afterParser(String baseName) {
            // The original is captured only once because the next line overwrites url. A second
            // call would otherwise take the already resolved URL as the original.
            if (originalUrl == null) {
                originalUrl = getOriginalUrl();
            }
            // Resolution uses the global CardContext theme, while checkAndRefreshTheme takes an
            // explicit one.
            setUrl(getRealUrl(CardContext.getTheme()));
        }

        /**
         * Resolves again against the given theme, falling back to the originalUrl captured in
         * afterParser. If afterParser never ran, that fallback is null.
         */
        public boolean checkAndRefreshTheme(String theme) {
            setUrl(getRealUrl(theme));
            return true;
        }

        /**
         * Order of choice: the nine-patch URL, then by screen width when both url and url_3x are
         * set, then url, then url_3x, which may itself be empty or null. For example, with both
         * set, a 720 px wide screen gets url and a 1080 px screen gets url_3x.
         */
        public String getOriginalUrl() {
            if (StringUtils.isNotEmpty(url_9)) {
                return url_9;
            } else if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(url_3x)) {
                return (ScreenUtils.getWidth(CardContext.getContext()) < 1080) ? url : url_3x;
            } else if (StringUtils.isNotEmpty(url)) {
                return url;
            }
            return url_3x;
        }

        /**
         * Order of choice: the icon named by dn, then the modeUrl entry for the theme, then the
         * dynamic icon named by n, then originalUrl. The dn and n lookups run only when
         * CardContext has a context.
         */
        public String getRealUrl(String theme) {
            String dnIcon = null;
            if (!StringUtils.isEmpty(dn) && CardContext.getContext() != null) {
                dnIcon = CardContext.getDNIcon(dn);
                if (!StringUtils.isEmpty(dnIcon)) {
                    return dnIcon;
                }
            }
            if (modeUrl != null) {
                // Only the exact string "dark" selects the dark URL; any other theme, including
                // null, selects light.
                dnIcon = "dark".equals(theme) ? modeUrl.dark : modeUrl.light;
                if (!StringUtils.isEmpty(dnIcon)) {
                    return dnIcon;
                }
            }
            if (!StringUtils.isEmpty(n) && CardContext.getContext() != null) {
                dnIcon = CardContext.getDynamicIcon(n);
            }
            // An empty result from the dynamic icon lookup counts as missing, so originalUrl is
            // returned instead.
            return TextUtils.isEmpty(dnIcon) ? originalUrl : dnIcon;
        }

        public String getUrl() {
            return url;
        }
        public boolean isNinePatch() {
            return StringUtils.isNotEmpty(url_9);
        }

        public void setUrl(String url) {
            this.url = url;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match Background(Parcel). The url written is the resolved one,
            // and originalUrl is left out.
            dest.writeString(url);
            dest.writeString(url_3x);
            dest.writeString(url_9);
            dest.writeString(need_blur);
            dest.writeString(n);
            dest.writeString(dn);
            dest.writeParcelable(modeUrl, flags);
        }
    }

    /**
     * Display parameters kept as JSON strings and parsed to numbers only when a getter is called.
     */
    public static class ShowControl implements Parcelable, Serializable {
        public String ratio;
        public String minX;
        public String maxX;
        public String minY;
        public String maxY;
        @SerializedName("focal_length")
        public String focalLength;
        public String offset;
        @SerializedName("width_pic")
        public String widthPic;

        public String marginX;
        public String marginY;

        public String panorama;
        public String rotatedTitle;

        //按钮形变方式
        @SerializedName("btn_effect_type")
        public String btnEffectType;
        //按钮mask显示时长
        @SerializedName("btn_effect_delay")
        public String btnEffectDelay;
        //按钮mask显示样式
        @SerializedName("btn_effect_style")
        public String btnEffectStyle;

        public ShowControl() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them. panorama and
         * rotatedTitle are not part of this layout, so they come back null after a Parcel round
         * trip.
         */
        protected ShowControl(Parcel in) {
            ratio = in.readString();
            minX = in.readString();
            maxX = in.readString();
            minY = in.readString();
            maxY = in.readString();
            focalLength = in.readString();
            offset = in.readString();
            widthPic = in.readString();
            marginX = in.readString();
            marginY = in.readString();
            btnEffectType = in.readString();
            btnEffectDelay = in.readString();
            btnEffectStyle = in.readString();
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

        private boolean valid() {
            return !TextUtils.isEmpty(ratio);
        }

        /**
         * 0f is the default handed to ParseUtils.parseFloat; the same holds for the other numeric
         * getters below.
         */
        public float getFocalLength() {
            return ParseUtils.parseFloat(focalLength, 0f);
        }

        public float getMaxX() {
            return ParseUtils.parseFloat(maxX, 0f);
        }

        public float getMaxY() {
            return ParseUtils.parseFloat(maxY, 0f);
        }

        public float getMinX() {
            return ParseUtils.parseFloat(minX, 0f);
        }

        public float getMinY() {
            return ParseUtils.parseFloat(minY, 0f);
        }

        public int[] getOffset() {
            if (StringUtils.isNotEmpty(offset)) {
                // The offset is split on "(", "," and ")" with trailing empty pieces kept. Only a
                // split into exactly three pieces, or four with an empty last piece, is used,
                // taking the second and third. For
                // example, "(10,20" gives ["", "10", "20"], which becomes {10, 20}. Any other
                // piece count gives {0, 0}, and a non-numeric piece parses as 0.
                String[] temp = offset.split("\\(|,|\\)", -1);
                if (temp.length == 3 || (temp.length == 4 && temp[3].isEmpty())) {
                    return new int[]{ParseUtils.parseInt(temp[1], 0), ParseUtils.parseInt(temp[2], 0)};
                }
            }
            return new int[]{0, 0};
        }

        /**
         * Any non-empty widthPic marks the image as 3D; its value is not checked here.
         */
        public boolean is3DImage() {
            return StringUtils.isNotEmpty(widthPic);
        }

        /**
         * Only the exact string "1" means panorama.
         */
        public boolean isPanorama() {
            return "1".equals(panorama);
        }

        /**
         * Needs a non-empty type and delay, and a type that equals "1" or "2". The style is not
         * checked.
         */
        public boolean buttonEffectValid() {
            return StringUtils.isNotEmpty(btnEffectType) && StringUtils.isNotEmpty(btnEffectDelay) && ("1".equals(btnEffectType) || "2".endsWith(btnEffectType));
        }

        /**
         * Returns the view's margin.
         */
        public Float getMarginX() {
            return ParseUtils.parseFloat(marginX, 0f);
        }

        /**
         * Returns the view's margin.
         */
        public Float getMarginY() {
            return ParseUtils.parseFloat(marginY, 0f);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ratio);
            dest.writeString(minX);
            dest.writeString(maxX);
            dest.writeString(minY);
            dest.writeString(maxY);
            dest.writeString(focalLength);
            dest.writeString(offset);
            dest.writeString(widthPic);
            dest.writeString(marginX);
            dest.writeString(marginY);
            dest.writeString(btnEffectType);
            dest.writeString(btnEffectDelay);
            dest.writeString(btnEffectStyle);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Null-safe comparison: two nulls are equal, and a null and a non-null are not.
         */
        public static boolean equals(Object val1, Object val2) {
            return (val1 == val2) || (val1 != null && val1.equals(val2));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ShowControl that = (ShowControl) obj;
            // Compares all fifteen fields, including panorama and rotatedTitle, which the Parcel
            // layout skips.
            return equals(ratio, that.ratio) && equals(minX, that.minX) && equals(maxX, that.maxX)
                    && equals(minY, that.minY) && equals(maxY, that.maxY) && equals(focalLength, that.focalLength)
                    && equals(offset, that.offset) && equals(widthPic, that.widthPic)
                    && equals(marginX, that.marginX) && equals(panorama, that.panorama)
                    && equals(rotatedTitle, that.rotatedTitle) && equals(btnEffectType, that.btnEffectType)
                    && equals(btnEffectDelay, that.btnEffectDelay) && equals(btnEffectStyle, that.btnEffectStyle)
                    && equals(marginY, that.marginY);
        }

        @Override
        public int hashCode() {
            // Hashes the same fifteen fields equals compares, so equal objects get equal hash
            // codes.
            return Arrays.hashCode(new Object[]{
                    ratio, minX, maxX, minY, maxY, focalLength, offset, widthPic, marginX, marginY, panorama,
                    rotatedTitle, btnEffectType, btnEffectDelay, btnEffectStyle});
        }

        @Override
        public String toString() {
            return "ShowControl{" +
                    "ratio='" + ratio + '\'' +
                    ", minX='" + minX + '\'' +
                    ", maxX='" + maxX + '\'' +
                    ", minY='" + minY + '\'' +
                    ", maxY='" + maxY + '\'' +
                    ", focalLength='" + focalLength + '\'' +
                    ", offset='" + offset + '\'' +
                    ", widthPic='" + widthPic + '\'' +
                    ", marginX=" + marginX +
                    ", marginY=" + marginY +
                    ", panorama=" + panorama +
                    ", rotatedTitle=" + rotatedTitle +
                    ", btnEffectType=" + btnEffectType +
                    ", btnEffectDelay=" + btnEffectDelay +
                    ", btnEffectStyle=" + btnEffectStyle +
                    '}';
        }
    }

    /**
     * Reads in the order writeToParcel writes. actions is never null after this: a null map was
     * written as a count of 0 and comes back empty. Fields outside the Parcel layout, such as
     * other, styles, mViewId, dn and displayMeasureSample, keep their defaults.
     */
    protected Element(Parcel in) {
        item_class = in.readString();
        id = in.readString();
        int length = in.readInt();
        actions = new HashMap<>(length);
        for (int index = 0; index < length; ++index) {
            String key = in.readString();
            Event value = in.readParcelable(Event.class.getClassLoader());
            actions.put(key, value);
        }
        background = in.readParcelable(Background.class.getClassLoader());
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
        modeUrl = in.readParcelable(ModeUrl.class.getClassLoader());
        itemStatistics = in.readParcelable(BlockStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        split_view = in.readParcelable(SplitView.class.getClassLoader());
    }

    public Element() {
    }

    @Override
    public BlockStatistics getStatistics() {
        return itemStatistics;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    @Override
    public Event getEvent(String key) {
        // Returns null when actions is null or empty, or when the key is absent.
        if (!CollectionUtils.isNullOrEmpty(actions)) {
            return actions.get(key);
        }
        return null;
    }

    @Override
    public Event getClickEvent() {
        return getEvent("click_event");
    }

    @Override
    public Event getDoubleClickEvent() {

        return getEvent("db_click_event");
    }

    @Override
    public Event getSlideEvent() {
        return getEvent("slide_event");
    }

    @Override
    public Event getLongClickEvent() {
        return getEvent("long_click_event");
    }


    public String setValue(String key, String value) {
        if (other == null) {
            other = new LinkedHashMap<>();
        }
        // Returns the value the key held before, or null if it was new.
        return other.put(key, value);
    }

    public String getVauleFromKv(String key) {
        if (other != null) {
            return other.get(key);
        }
        return null;
    }

    protected Theme getPageTheme() {
        // Returns a theme only when item, its card and that card's page are all present.
        if (item == null) {
            return null;
        }
        if (item.card != null && item.card.page != null) {
            return item.card.page.getPageTheme();
        }
        return null;
    }

    @Deprecated
    @Override
    public final org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme) {
        // In debug builds this logs an error but still returns the theme's style set for
        // item_class. theme must be non-null.
        if (CardContext.isDebug()) {
            CardLog.e(getClass().getName(), new CardUnsupportedOperationException("please use getStyleSetV2"));
        }
        return theme.getStyleSet(item_class);
    }

    @Override
    public final StyleSet getStyleSetV2(Theme theme) {
        // The first non-null result is cached, and later calls return it whatever theme they pass.
        // A null result is computed again on the next call.
        if (itemStyleSet == null) {
            itemStyleSet = CardThemeUtils.getStyleSet(theme, getPageTheme(), item_class, styles);
        }
        return itemStyleSet;
    }

    /**
     * The split view check runs first, then the cache is cleared so getStyleSetV2 rebuilds it for
     * the given theme, then the new set is initialised.
     */
    public void preloadStyleSet(Theme theme) {
        SplitViewUtils.checkSplitView(this);
        itemStyleSet = null;
        itemStyleSet = getStyleSetV2(theme);
        if (itemStyleSet != null) {
            itemStyleSet.checkInit();
        }
    }

    /**
     * Returns only the cache, which is null until getStyleSetV2(Theme) or preloadStyleSet has
     * filled it.
     */
    public final StyleSet getStyleSetV2() {
        return itemStyleSet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item_class);
        dest.writeString(id);
        // A null map is written as a count of 0, so the reader loops zero times.
        if (actions == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(actions.size());
            for (Map.Entry<String, Event> entry : actions.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        dest.writeParcelable(background, flags);
        dest.writeParcelable(show_control, flags);
        // same order as read in Element(Parcel)
        dest.writeParcelable(modeUrl, flags);
        dest.writeParcelable(itemStatistics, flags);
        // Written with writeMap to pair with readHashMap in Element(Parcel).
        dest.writeMap(statisticsMap);
        dest.writeParcelable(split_view, flags);
    }

    public String getTypeName() {
        // Lower-cased simple class name; for example, a subclass named Meta gives "meta".
        return this.getClass().getSimpleName().toLowerCase();
    }

    /**
     * Dark and light URL pair. Background.getRealUrl and the element's modeUrl field choose
     * between them by theme.
     */
    public static class ModeUrl implements Parcelable, Serializable {
        public String dark;
        public String light;

        protected ModeUrl(Parcel in) {
            dark = in.readString();
            light = in.readString();
        }

        public final static Parcelable.Creator<ModeUrl> CREATOR = new Creator<ModeUrl>() {
            @Override
            public ModeUrl createFromParcel(Parcel in) {
                return new ModeUrl(in);
            }

            @Override
            public ModeUrl[] newArray(int size) {
                return new ModeUrl[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dark);
            dest.writeString(light);
        }
    }

    /**
     * Filled from the JSON "view_id" key. It is not written to the Parcel, so an unparceled
     * element returns null.
     */
    public String getViewId() {
        return mViewId;
    }

}
