/*
 * Holds one span of a meta text element whose content is switched by display theme, along with an
 * optional action name and prefix. afterParser and checkAndRefreshTheme each keep the first
 * content they see in original_content, then overwrite content with getRealContent. getRealContent
 * prefers a DN icon, then the dark or light modeUrl entry, then original_content. When the span
 * has no action of its own, getAction and getEvent fall back to the parent Meta and then to that
 * Meta's parent Block. Parceling carries content, content_type, action and prefix after the
 * superclass state.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

public class MetaSpan extends Element implements Parcelable, Serializable, IAfterParser, IAfterParserCompat {
    private static final long serialVersionUID = 1L;

    /**
     * Transient and never parceled, so it is null after Java deserialization or unparceling until
     * afterParser or checkAndRefreshTheme runs again.
     */
    protected transient String original_content;
    public String content;
    public String content_type;
    public String enable_margin;
    private String action;
    public String prefix;

    public MetaSpan() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass state, then content,
     * content_type, action and prefix. Changing one side without the other shifts every later
     * value.
     */
    protected MetaSpan(Parcel in) {
        super(in);
        content = in.readString();
        content_type = in.readString();
        action = in.readString();
        prefix = in.readString();
    }

    public static final Creator<MetaSpan> CREATOR = new Creator<MetaSpan>() {
        @Override
        public MetaSpan createFromParcel(Parcel in) {
            return new MetaSpan(in);
        }

        @Override
        public MetaSpan[] newArray(int size) {
            return new MetaSpan[size];
        }
    };

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public boolean checkAndRefreshTheme(String theme) {
        // Captured only once, so later theme switches resolve from the parsed value rather than
        // from an icon or URL substituted earlier.
        if (original_content == null) {
            original_content = content;
        }
        content = getRealContent(theme);
        return super.checkAndRefreshTheme(theme);
    }

    @Override
    public void afterParser(String className) {
        super.afterParser(className);
        if (original_content == null) {
            original_content = content;
        }
        // Resolves against the app-wide theme at parse time; checkAndRefreshTheme re-resolves with
        // an explicit theme later.
        content = getRealContent(CardContext.getTheme());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(content_type);
        dest.writeString(action);
        dest.writeString(prefix);
    }


    @Override
    public String toString() {
        return "MetaSpan{" +
                "content='" + content + '\'' +
                ", content_type='" + content_type + '\'' +
                ", action='" + action + '\'' +
                ", prefix='" + prefix + '\'' +
                '}';
    }

    public String getAction() {
        // Applies only when no own action is set and the parent is a Meta. It returns the literal
        // "click_event" if the Meta's actions map has that key, or else if the Meta's parent
        // Block's map has it. Otherwise it returns the own action, which may be null or empty.
        if (StringUtils.isEmpty(action) && parentNode instanceof Meta) {
            if (!CollectionUtils.isEmpty(((Meta) parentNode).actions)
                    && ((Meta) parentNode).actions.containsKey("click_event")) {
                return "click_event";
            } else if (((Meta) parentNode).parentNode instanceof Block &&
                    !CollectionUtils.isEmpty(((Block) ((Meta) parentNode).parentNode).actions)
                    && ((Block) ((Meta) parentNode).parentNode).actions.containsKey("click_event")) {
                return "click_event";
            }
        }
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public Event getEvent(String key) {
        // Resolution order is: the own actions map if it is non-empty; otherwise the parent Meta's
        // map, but only when it holds key; otherwise the grandparent Block's map whenever it is
        // non-empty, even without key, so get then returns null. A parent that is not a Meta
        // yields null.
        Map<String, Event> actions;
        if (CollectionUtils.isEmpty(this.actions)) {
            if (!(parentNode instanceof Meta)) {
                return null;
            }
            if (!CollectionUtils.isEmpty(((Meta) parentNode).actions) &&
                    ((Meta) parentNode).actions.containsKey(key)) {
                actions = ((Meta) parentNode).actions;
            } else if (((Meta) parentNode).parentNode instanceof Block &&
                    !CollectionUtils.isEmpty(((Block) ((Meta) parentNode).parentNode).actions)) {
                actions = ((Block) ((Meta) parentNode).parentNode).actions;
            } else {
                return null;
            }
        } else {
            actions = this.actions;
        }
        return actions.get(key);
    }


    protected String getRealContent(String theme) {
        // A theme equal to the last resolved one returns the current field unchanged. E.g.
        // resolving "dark" sets content to modeUrl.dark; a second "dark" call returns that value,
        // while "light" runs the lookup again.
        if (localTheme != null && localTheme.equals(theme)) {
            return content;
        }
        localTheme = theme;
        // This local shadows the content field; only the early return above reads the field.
        String content = null;
        // 先取DN图标，后取modeUrl里的地址
        if (!StringUtils.isEmpty(dn)) {
            // A non-empty DN icon wins over any modeUrl entry.
            content = CardContext.getDNIcon(dn);
            if (!StringUtils.isEmpty(content)) {
                return content;
            }
        }

        if (modeUrl != null) {
            // Any theme other than exactly "dark", null included, selects the light URL.
            content = "dark".equals(theme) ? modeUrl.dark : modeUrl.light;
            if (!StringUtils.isEmpty(content)) {
                return content;
            }
        }
        // Reached when neither source gave a non-empty value, so the parsed content is restored.
        return TextUtils.isEmpty(content) ? original_content : content;
    }

}
