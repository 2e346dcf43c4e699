/*
 * Holds a text-and-icon element: plain text or styled spans, an icon address with its own style
 * set, and extra attributes. afterParser parses the spans, shares equal icon address strings
 * through a static cache, records the first parsed address and resolves the address for the app
 * theme. checkAndRefreshTheme re-resolves the address and refreshes each span for a new theme.
 * getRealIconUrl caches its result by theme in localTheme, and getIconStyleSet caches in
 * iconStyleSet until preloadStyleSet clears it. The first Meta built with a context registers a
 * callback that empties the static cache on low memory.
 */
package org.velreren.basecard.v3.data.element;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.annotations.SerializedName;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.MarginStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.unit.Sizing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.style.Style;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.text.RichText;

public class Meta extends Element implements Parcelable, Serializable, Cloneable{
    private static final long serialVersionUID = 1L;
    /**
     * Held statically so that the low-memory callback is registered once per process, not once per
     * Meta.
     */
    private static ComponentCallbacks sComponentCallbacks = null;

    private static final String TAG = "Meta";

    public String text;

    public String icon_name;

    public String icon_class;

    protected String icon_url;

    @SerializedName(alternate = "n", value = "icon_n")
    public String icon_n;

    @SerializedName(alternate = {"icon_style"} , value = "icon_show_control")
    public Map<String, String> icon_styles;

    /**
     * logo display position.
     */
    public int icon_pos;

    /**
     * some special text style.
     */
    public transient RichText richText;

    @SerializedName("spans")
    public List<MetaSpan> metaSpanList;

    public String extra_type;

    public Map<String, String> extra_attrs;

    @Deprecated
    public transient Style icon_style;

    /**
     * Reuse the icon ones StyleSet, avoid always creating an instance.
     */
    transient StyleSet iconStyleSet;

    /**
     * Set once in afterParser to the address that came with the data. It is the last fallback of
     * getRealIconUrl.
     */
    protected transient String original_icon_url;

    public transient CharSequence meta;

    /**
     * Maps each icon address string to the first equal instance seen, keeps at most 128 entries,
     * and is emptied entirely on low memory.
     */
    private static final LruCache<String, String> ICON_URL_CACHE = new LruCache<>(128);

    public Meta() {
        Context context = CardContext.getContext();
        // Registers nothing until CardContext has a context. The cast throws ClassCastException if
        // the application context is not an Application.
        if (sComponentCallbacks == null && context != null) {
            ((Application) context.getApplicationContext()).registerComponentCallbacks(sComponentCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {
                    ICON_URL_CACHE.evictAll();
                }
            });
        }
    }

    /**
     * Reads fields in writeToParcel's order, and maps written as null come back as empty HashMaps.
     * icon_name, richText and original_icon_url are not carried, so original_icon_url is null
     * again until afterParser runs.
     */
    protected Meta(Parcel in) {
        super(in);
        text = in.readString();
        extra_type = in.readString();
        int extra_attrsSize = in.readInt();
        extra_attrs = new HashMap<>(extra_attrsSize);
        for (int i = 0; i < extra_attrsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            extra_attrs.put(key, value);
        }
        icon_class = in.readString();
        icon_url = in.readString();
        icon_n = in.readString();
        icon_pos = in.readInt();
        metaSpanList = in.createTypedArrayList(MetaSpan.CREATOR);
        int stylesSize = in.readInt();
        styles = new HashMap<>(stylesSize);
        for (int i = 0; i < stylesSize; i++) {
            String key = in.readString();
            String value = in.readString();
            styles.put(key, value);
        }
        int iconStylesSize = in.readInt();
        icon_styles = new HashMap<>(iconStylesSize);
        for (int i = 0; i < iconStylesSize; i++) {
            String key = in.readString();
            String value = in.readString();
            icon_styles.put(key, value);
        }
    }

    /**
     * @deprecated After Parser information, sometimes need some other operation.
     */
    @Override
    @Deprecated
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String pageTheme) {
        super.afterParser(pageTheme);
        if (icon_class != null) {
            // Interning makes equal class names share one String instance.
            icon_class = icon_class.intern();
        }
        if (metaSpanList != null) {
            for (int i = 0, size = metaSpanList.size(); i < size; i++) {
                metaSpanList.get(i).afterParser(pageTheme);
            }
        }
        if (!TextUtils.isEmpty(icon_url)) {
            // When two Metas carry icon_url strings that are equal but separate objects, the first
            // stores its own string and the second swaps its string for that stored instance.
            String cached_icon_url = ICON_URL_CACHE.get(icon_url);
            if (TextUtils.isEmpty(cached_icon_url)) {
                ICON_URL_CACHE.put(icon_url, icon_url);
            } else {
                icon_url = cached_icon_url;
            }
        }
        // Only the first afterParser records it, so later calls, made after theme resolution has
        // overwritten icon_url, keep the parsed address.
        if (original_icon_url == null) {
            original_icon_url = icon_url;
        }
        setIconUrl(getRealIconUrl(CardContext.getTheme()));
    }

    @Override
    public boolean checkAndRefreshTheme(String pageTheme) {
        setIconUrl(getRealIconUrl(pageTheme));
        if (metaSpanList != null) {
            for (int i = 0, size = metaSpanList.size(); i < size; i++) {
                // Spans are refreshed with the same theme before super's result is returned.
                metaSpanList.get(i).checkAndRefreshTheme(pageTheme);
            }
        }
        return super.checkAndRefreshTheme(pageTheme);
    }

    @Override
    public Meta clone() {
        try {
            // The copy is shallow: the clone shares its maps, lists and cached iconStyleSet with
            // this Meta.
            return (Meta) super.clone();
        } catch (CloneNotSupportedException e) {
            // In debug builds a failure is rethrown, wrapped; otherwise it is logged and null is
            // returned, so callers must handle null.
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            }
            CardLog.e(TAG, e);
            return null;
        }
    }

    public Meta copy() {
        // Only these fields are carried over, and the maps and list are the same instances, so a
        // change made through either Meta shows in both. Cached state such as iconStyleSet and
        // original_icon_url starts empty. Constructing the copy may also register the low-memory
        // callback.
        Meta meta = new Meta();
        meta.text = text;
        meta.extra_type = extra_type;
        meta.extra_attrs = extra_attrs;
        meta.icon_class = icon_class;
        meta.icon_url = icon_url;
        meta.icon_n = icon_n;
        meta.icon_pos = icon_pos;
        meta.metaSpanList = metaSpanList;
        meta.styles = styles;
        meta.icon_styles = icon_styles;
        return meta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getExactWidth(Theme theme) {
        int width = -2;
        if (theme != null) {
            StyleSet styleSet = getStyleSetV2(theme);
            if (styleSet != null) {
                WidthStyle widthStyle = styleSet.getWidth();
                if (widthStyle != null) {
                    // 表示当前支持的是确定大小
                    if (widthStyle.getAttribute().getSizeMode() == Sizing.SizeMode.EXACT) {
                        return widthStyle.getSize();
                    }
                }
            }

            // The icon's width is used only when there is no text. An exact icon width of 40 with
            // margins of 4 and 6 gives 50; without an exact width, the margins alone give 10. Any
            // total that is not positive ends as -2.
            if (isEmptyText()) {
                StyleSet iconStyle = getIconStyleSet(theme);
                if (iconStyle != null) {
                    int size = 0;
                    WidthStyle widthStyle = iconStyle.getWidth();
                    if (widthStyle != null) {
                        // 表示当前支持的是确定大小
                        if (widthStyle.getAttribute().getSizeMode() == Sizing.SizeMode.EXACT) {
                            size = widthStyle.getSize();
                        }
                    }
                    MarginStyle marginStyle = iconStyle.getMargin();
                    if (marginStyle != null) {
                        size += marginStyle.getLeft() + marginStyle.getRight();
                    }
                    width = size;
                }
            }
        }
        return width > 0 ? width : -2;
    }

    public StyleSet getIconStyleSet(Theme theme) {
        if (iconStyleSet == null) {
            // Built once from the page theme, icon_class and icon_styles, then reused until
            // preloadStyleSet clears the field, so the theme argument matters only on that first
            // build.
            iconStyleSet = CardThemeUtils.getStyleSet(theme, getPageTheme(), icon_class, icon_styles);
        }
        return iconStyleSet;
    }

    public String getIconUrl() {
        // Stores the resolved address back into icon_url, so the next call for the same theme
        // returns it straight from the theme check.
        icon_url = getRealIconUrl(CardContext.getTheme());
        return icon_url;
    }

    protected String getRealIconUrl(String pageTheme) {
        // Order of precedence: the same theme as last time returns icon_url unchanged, then come
        // the dn address, the dark or light address from modeUrl, the dynamic icon for icon_n when
        // a context exists, and finally original_icon_url. A non-empty modeUrl address returns at
        // once. An empty icon_n lookup falls through, and the result is null when none of these is
        // set.
        if (localTheme != null && localTheme.equals(pageTheme)) {
            return icon_url;
        }
        localTheme = pageTheme;
        String requestUrl = null;
        if (!com.velreren.baselib.utils.StringUtils.isEmpty(dn)) {
            requestUrl = CardContext.getDNIcon(dn);
            if (!com.velreren.baselib.utils.StringUtils.isEmpty(requestUrl)) {
                return requestUrl;
            }
        }
        if (modeUrl != null) {
            requestUrl = "dark".equals(pageTheme) ? modeUrl.dark : modeUrl.light;
            if (!com.velreren.baselib.utils.StringUtils.isEmpty(requestUrl)) {
                return requestUrl;
            }
        }

        if ((!com.velreren.baselib.utils.StringUtils.isEmpty(icon_n) && CardContext.getContext() != null)) {
            requestUrl = CardContext.getDynamicIcon(icon_n);
        }
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = original_icon_url;
        }
        return requestUrl;
    }

    public boolean isEmpty() {
        return isEmptyText() && TextUtils.isEmpty(getIconUrl());
    }

    /**
     * is text meta view model empty or not
     */
    public boolean isEmptyText() {
        return TextUtils.isEmpty(text) && CollectionUtils.isNullOrEmpty(metaSpanList);
    }

    /**是否属于lottie图标*/
    public boolean isLottieIcon(){
        String url = getIconUrl();
        boolean isLottie = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Checks the text from the first '.' after the last '/' onward: "a.json" gives ".json" and
        // counts, while ".zip" counts anywhere after that dot.
        int fileIndex = url.indexOf(".", url.lastIndexOf("/"));
        if (fileIndex > -1) {
            String fileType = url.substring(fileIndex);
            if (!TextUtils.isEmpty(fileType)) {
                if (fileType.startsWith(".json") || fileType.contains(".zip")) {
                    isLottie = true;
                }
            }
        }

        return isLottie;
    }

    @Override
    public void preloadStyleSet(Theme theme) {
        SplitViewUtils.checkSplitView(this);
        super.preloadStyleSet(theme);
        // Reset so that getIconStyleSet rebuilds the icon style for the theme passed here;
        // checkInit then runs on that fresh set.
        iconStyleSet = null;
        iconStyleSet = getIconStyleSet(theme);
        if (iconStyleSet != null) {
            iconStyleSet.checkInit();
        }
    }

    public void setIconUrl(String iconUrl) {
        this.icon_url = iconUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(extra_type);
        if (extra_attrs == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(extra_attrs.size());
            for (Map.Entry<String, String> entry : extra_attrs.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeString(icon_class);
        dest.writeString(icon_url);
        dest.writeString(icon_n);
        dest.writeInt(icon_pos);
        // Written with writeTypedList, so the reader must pair it with
        // createTypedArrayList(MetaSpan.CREATOR).
        dest.writeTypedList(metaSpanList);
        if (styles == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(styles.size());
            for (Map.Entry<String, String> entry : styles.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        if (icon_styles == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(icon_styles.size());
            for (Map.Entry<String, String> entry : icon_styles.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel in) {
            return new Meta(in);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };


}
