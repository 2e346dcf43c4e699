/*
 * Describes a mark: a Button that, during parsing, fills its icon address and text from its own
 * fields and adds a few parcelled fields of its own. afterParser sets icon_url from img, or else
 * from the dynamic icon for icon_n, but only when the data brought no icon_url. It also copies t
 * into text before the inherited parsing runs. preloadStyleSet rebuilds the icon style set for the
 * given theme. The Parcel constructor reads these fields after the inherited ones, in the order
 * writeToParcel writes them.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.style.Theme;

public class Mark extends Button implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;


    public String img;

    public String w;
    public String h;

    public String t;

    public String r_t;

    public int type;

    public String t_bg;

    public String t_color;

    public boolean effective = true;

    public Mark() {}

    protected Mark(Parcel in) {
        super(in);
        icon_n = in.readString();
        t = in.readString();
        r_t = in.readString();
        img = in.readString();
        w = in.readString();
        h = in.readString();
        type = in.readInt();
        t_bg = in.readString();
        t_color = in.readString();
        // effective travels as a single byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        effective = in.readByte() != 0;
    }

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String pageTheme) {
        // An icon_url already present wins, img comes next, and icon_n is tried only when a
        // context exists. icon_url stays empty if the icon_n lookup returns nothing.
        if (com.velreren.baselib.utils.StringUtils.isEmpty(icon_url)) {
            if (!com.velreren.baselib.utils.StringUtils.isEmpty(img)) {
                icon_url = img;
            } else if (!com.velreren.baselib.utils.StringUtils.isEmpty(icon_n) && CardContext.getContext() != null) {
                String url = CardContext.getDynamicIcon(icon_n);
                if (!com.velreren.baselib.utils.StringUtils.isEmpty(url)) {
                    icon_url = url;
                }
            }
        }
        if (t != null) {
            text = t;
        }
        // Runs last, so the inherited parsing works on the icon_url and text set above.
        super.afterParser(pageTheme);
    }

    @Override
    public boolean checkAndRefreshTheme(String pageTheme) {
        return super.checkAndRefreshTheme(pageTheme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return isEmptyText()
                && TextUtils.isEmpty(getIconUrl())
                && ((background == null) || TextUtils.isEmpty(background.getUrl()));
    }

    @Override
    public void preloadStyleSet(Theme theme) {
        SplitViewUtils.checkSplitView(this);
        super.preloadStyleSet(theme);
        // Cleared first so that getIconStyleSet builds a set for this theme instead of returning
        // one kept from an earlier call.
        iconStyleSet = null;
        iconStyleSet = getIconStyleSet(theme);
        if (iconStyleSet != null) {
            iconStyleSet.checkInit();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(icon_n);
        dest.writeString(t);
        dest.writeString(r_t);
        dest.writeString(img);
        dest.writeString(w);
        dest.writeString(h);
        dest.writeInt(type);
        dest.writeString(t_bg);
        dest.writeString(t_color);
        dest.writeByte((byte) (effective ? 1 : 0));
    }

    public static final Creator<Mark> CREATOR = new Creator<Mark>() {
        @Override
        public Mark createFromParcel(Parcel in) {
            return new Mark(in);
        }

        @Override
        public Mark[] newArray(int size) {
            return new Mark[size];
        }

    };

    @Override
    public String getIconUrl() {
        // Returns the stored address as it is, with no theme lookup at call time, so afterParser's
        // choice is what callers and isEmpty see.
        return icon_url;
    }

    public static final String MARK_KEY_BB = "bt_mark";
    public static final String MARK_KEY_BL = "ld_mark";
    public static final String MARK_KEY_BR = "rd_mark";

    public static final String MARK_KEY_BR_2 = "rd_mark_2";

    public static final String MARK_KEY_TL = "lu_mark";
    public static final String MARK_KEY_CT = "ct_mark";
    public static final String MARK_KEY_TR = "ru_mark";
}
