/*
 * Holds a card's display settings as parsed from JSON by Gson: show type, separators, background,
 * split view and show counts. It also resolves the bottom separator image for the current
 * day/night theme. afterParser runs after parsing; it saves the parsed bottom_separate_url and
 * replaces it with the resolved one. checkAndRefreshTheme repeats that resolution when the theme
 * changes. The object can also travel through a Parcel, carrying the fields that writeToParcel
 * writes.
 */
package org.velreren.basecard.v3.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

@SuppressWarnings("WeakerAccess")
public class ShowControl implements Parcelable, Serializable, IAfterParser, IAfterParserCompat {
    public String show_type;
    /**
     * 纵向滑动的时候的间隔时间
     */
    public int slide_interval;
    /**
     * The JSON key "bg_img" fills this field.
     */
    @SerializedName(value = "bg_img")
    public Element.Background background;
    public String preload;
    public String use_default_background;
    public String top_separate_url;
    public String bottom_separate_url;
    /**
     * Being transient keeps it out of Java serialization and Gson. It stores the URL as first
     * parsed, so later refreshes can fall back to it after bottom_separate_url has been
     * overwritten.
     */
    private transient String original_bottom_separate_url;
    public String bottom_separate_dn;
    public String row_separate_url;
    public int show_all;
    /**
     * Stays -1 when the JSON omits it, since Gson builds the object through the no-argument
     * constructor.
     */
    public int show_num = -1;
    public int float_type;
    public String top_separate_style;
    public String bottom_separate_style;
    public String row_separate_style;
    public String background_color;
    public String show_state;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field needs
     * the same change in both places.
     */
    protected ShowControl(Parcel in) {
        show_all = in.readInt();
        show_num = in.readInt();
        float_type = in.readInt();
        top_separate_style = in.readString();
        bottom_separate_style = in.readString();
        row_separate_style = in.readString();
        background_color = in.readString();
        show_state = in.readString();
        slide_interval = in.readInt();
        show_type = in.readString();
        background = in.readParcelable(Element.Background.class.getClassLoader());
        preload = in.readString();
        split_view = in.readParcelable(SplitView.class.getClassLoader());
    }

    public SplitView split_view;

    public ShowControl() {
    }

    @Override
    public void afterParser() {
        // Uses "CARD_BASE_NAME" as the card name for the background's post-parse step.
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String cardName) {
        // Only the first call records the original, so running afterParser again does not capture
        // an already resolved night URL.
        if (original_bottom_separate_url == null) {
            original_bottom_separate_url = bottom_separate_url;
        }

        bottom_separate_url = getRealBottomSeparateUrl();
        if (background != null) {
            background.afterParser(cardName);
        }
    }

    /**
     * Re-resolves the separator for the current theme and always returns true. It expects
     * afterParser to have run first; otherwise the fallback URL is null and the separator is
     * cleared unless a night icon is found.
     */
    public boolean checkAndRefreshTheme(String childParentCardName) {
        bottom_separate_url = getRealBottomSeparateUrl();
        if (background != null) {
            background.checkAndRefreshTheme(childParentCardName);
        }
        return true;
    }

    /**
     * Returns the night icon for bottom_separate_dn when the lookup yields a non-empty value. In
     * every other case it returns the saved original URL; for example, an empty bottom_separate_dn
     * yields the parsed bottom_separate_url.
     */
    protected String getRealBottomSeparateUrl() {
        String nightBottomSeparateUrl = null;
        if (!StringUtils.isEmpty(bottom_separate_dn)) {
            nightBottomSeparateUrl = CardContext.getDNIcon(bottom_separate_dn);
            if (!StringUtils.isEmpty(nightBottomSeparateUrl)) {
                return nightBottomSeparateUrl;
            }
        }
        return TextUtils.isEmpty(nightBottomSeparateUrl) ? original_bottom_separate_url : nightBottomSeparateUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(show_all);
        dest.writeInt(show_num);
        dest.writeInt(float_type);
        dest.writeString(top_separate_style);
        dest.writeString(bottom_separate_style);
        dest.writeString(row_separate_style);
        dest.writeString(background_color);
        dest.writeString(show_state);
        dest.writeInt(slide_interval);
        dest.writeString(show_type);
        dest.writeParcelable(background, flags);
        dest.writeString(preload);
        dest.writeParcelable(split_view, flags);
    }

    public static final Parcelable.Creator<ShowControl> CREATOR = new Parcelable.Creator<ShowControl>() {
        @Override
        public ShowControl createFromParcel(Parcel in) {
            return new ShowControl(in);
        }

        @Override
        public ShowControl[] newArray(int size) {
            return new ShowControl[size];
        }
    };
}
