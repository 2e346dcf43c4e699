/*
 * Holds an image element's address and its marks, and picks which address to show. afterParser
 * records the first parsed url as originalUrl, resolves url for the app theme, derives a missing
 * width or height from the show_control ratio, and turns a blank urlWifi into null.
 * checkAndRefreshTheme re-resolves url and passes the new theme to the marks. getRealIconUrl
 * remembers the theme it last resolved for in localTheme and returns url unchanged while that
 * theme stays the same. writeToParcel and the Parcel constructor must handle fields in the same
 * order, writing each map as its size followed by its entries.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.qyui.style.css.HeightStyle;
import com.velreren.qyui.style.css.WidthStyle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.statics.CardContext;

public class Image extends Element  implements Parcelable, Serializable {

    public String url;

    public int default_image;

    @SerializedName("url_wifi")
    public String urlWifi;

    @Deprecated
    public transient int n;

    @SerializedName("icon_n")
    private String icon_n;

    @SerializedName("click_marks")
    public Map<String, List<Mark>> clickMarks;

    public Map<String, Mark> marks;

    /**
     * Set only once, by afterParser, so that resolving url for another theme can still fall back
     * to the address first parsed.
     */
    public transient String originalUrl;

    public Image() {}

    /**
     * Reads fields in writeToParcel's order. A map that was null when written arrives as an empty
     * HashMap, because only a size of 0 was written for it.
     */
    protected Image(Parcel in) {
        super(in);
        url = in.readString();
        urlWifi = in.readString();
        n = in.readInt();
        icon_n = in.readString();
        int marksSize = in.readInt();
        marks = new HashMap<>(marksSize);
        for(int i = 0; i < marksSize; i ++) {
            String key = in.readString();
            Mark mark = in.readParcelable(Mark.class.getClassLoader());
            marks.put(key, mark);
        }
        int clickMarkSize = in.readInt();
        clickMarks = new HashMap<>(clickMarkSize);
        for(int i = 0; i < clickMarkSize; i ++) {
            String key = in.readString();
            List<Mark> list = in.createTypedArrayList(Mark.CREATOR);
            clickMarks.put(key, list);
        }
        default_image = in.readInt();
    }

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String pageTheme) {
        // Guarded so that a second afterParser call, made after url has already been replaced,
        // keeps the first parsed address.
        if (originalUrl == null) {
            originalUrl = url;
        }
        url = getRealIconUrl(CardContext.getTheme());
        super.afterParser(pageTheme);
        // ratio is given as "width:height"
        if (show_control != null && show_control.ratio != null) {
            String[] whArray = show_control.ratio.split(":");
            if (whArray.length == 2) {
                float ratioW = com.velreren.baselib.utils.StringUtils.toFloat(whArray[0], -1.0f);
                float ratioH = com.velreren.baselib.utils.StringUtils.toFloat(whArray[1], -1.0f);
                if (itemStyleSet != null) {
                    // Cloned first, so the parsed width and height go into a copy held by this
                    // element rather than into the set it was taken from.
                    itemStyleSet = itemStyleSet.clone(itemStyleSet.getCssName());
                    WidthStyle width = itemStyleSet.getWidth();
                    HeightStyle height = itemStyleSet.getHeight();
                    // A part that is non-positive or does not parse (toFloat yields -1) adds
                    // nothing. For ratio "1:2", a missing width becomes "50.0vw" and a missing
                    // height becomes "200.0vh"; sizes already set are kept.
                    if (ratioH > 0 && ratioW > 0) {
                        if (width == null) {
                            WidthStyle.Companion.obtainParser().parse(itemStyleSet, null, "width", (String.valueOf((ratioW / ratioH) * 100) + "vw"));
                        }
                        if (height == null) {
                            HeightStyle.obtainParser().parse(itemStyleSet, null, "height", (String.valueOf((ratioH / ratioW) * 100) + "vh"));
                        }
                    }
                }
            }
        }
        // A blank urlWifi becomes null, so getUrl's null check alone decides whether the Wi-Fi
        // address applies.
        if (com.velreren.baselib.utils.StringUtils.isEmpty(urlWifi)) {
            urlWifi = null;
        }
    }

    @Override
    public boolean checkAndRefreshTheme(String pageTheme) {
        // Marks in both maps are refreshed before super's result is returned. Null entries in
        // marks and null or empty lists in clickMarks are skipped.
        url = getRealIconUrl(pageTheme);
        if (marks != null) {
            for (Map.Entry<String, Mark> entry : marks.entrySet()) {
                Mark mark = entry.getValue();
                if (mark != null) {
                    mark.checkAndRefreshTheme(pageTheme);
                }
            }
        }
        if (clickMarks != null) {
            for (Map.Entry<String, List<Mark>> entry : clickMarks.entrySet()) {
                List<Mark> marks = entry.getValue();
                if (!CollectionUtils.isNullOrEmpty(marks)) {
                    for (Mark mark : marks) {
                        mark.checkAndRefreshTheme(pageTheme);
                    }
                }
            }
        }

        return super.checkAndRefreshTheme(pageTheme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected String getRealIconUrl(String pageTheme) {
        // While the theme matches the one last resolved, url is returned as is, so a change to dn,
        // modeUrl or icon_n takes effect only once the theme differs.
        if (localTheme != null && localTheme.equals(pageTheme)) {
            return url;
        }
        localTheme = pageTheme;
        String requestUrl = null;
        // Order of precedence: a non-empty address for dn returns at once. Otherwise modeUrl gives
        // its dark or light address, and a dynamic icon for icon_n (when a context exists)
        // replaces that result even if the lookup is empty. originalUrl and then the current url
        // fill any remaining gap.
        if (!com.velreren.baselib.utils.StringUtils.isEmpty(dn)) {
            requestUrl = CardContext.getDNIcon(dn);
            if (!com.velreren.baselib.utils.StringUtils.isEmpty(requestUrl)) {
                return requestUrl;
            }
        }
        if (modeUrl != null) {
            requestUrl = "dark".equals(pageTheme) ? modeUrl.dark : modeUrl.light;
        }

        if (!com.velreren.baselib.utils.StringUtils.isEmpty(icon_n) && CardContext.getContext() != null) {
            requestUrl = CardContext.getDynamicIcon(icon_n);
        }
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = originalUrl;
        }
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = url;
        }

        return requestUrl;
    }

    /**
     * 获取url
     */
    public String getUrl() {
        // On Wi-Fi with a Wi-Fi address, that address is returned and url is left as it was.
        // Otherwise url is re-resolved for the app theme and stored.
        if (urlWifi != null && NetworkUtils.isWIFINetwork(CardContext.currentNetwork())) {
            return urlWifi;
        }
        url = getRealIconUrl(CardContext.getTheme());
        return url;
    }

    public boolean isEmpty() {
        // Goes through getUrl, so checking for emptiness can also rewrite url.
        return TextUtils.isEmpty(getUrl()) && item_class == null && background == null;
    }

    public boolean isHasMarks() {
        // A map that went through a Parcel as null comes back empty, and an empty map also counts
        // as having no marks here.
        return !CollectionUtils.isMapNullOrEmpty(marks)
                || !CollectionUtils.isMapNullOrEmpty(clickMarks);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(urlWifi);
        dest.writeInt(n);
        dest.writeString(icon_n);
        if (marks == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(marks.size());
            for (Map.Entry<String, Mark> entry : marks.entrySet()) {
                dest.writeString(entry.getKey());
                // Each Mark is written with writeParcelable, so the reader must use readParcelable
                // with Mark's class loader to match.
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        if (clickMarks == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(clickMarks.size());
            for (Map.Entry<String, List<Mark>> entry : clickMarks.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        }
        dest.writeInt(default_image);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }

    };
}
