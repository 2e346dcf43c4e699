/*
 * Remembers which style a view was last rendered with, so renderers can skip repeating identical
 * work. onRender copies five identifying keys from a StyleSet, hasRendered compares a StyleSet
 * against them, and the debug helpers gather per-attribute descriptions and attach the record to
 * the view. A separate lazily created map carries arbitrary tags for renderers.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.AbsStyle;

public class StyleRenderRecord {
    /**
     * Global switch shared by all records; while true, hasRendered returns false everywhere, so
     * every view renders again.
     */
    public static volatile boolean mForceRender = false;

    private int mThemeNameHash;
    private String mStyleName;
    private int mThemeVersionHash;
    private int mStyleVersion;
    private int mStyleId;
    private HashMap<String, String> debugStyles;

    private HashMap<String, Object> mTags;

    /**
     * Unchecked cast to the caller's type, so a wrong type surfaces as a ClassCastException where
     * the result is assigned; returns null when no tag was ever stored.
     */
    public <T> T getTag(String key) {
        if (mTags != null) {
            return (T) mTags.get(key);
        }
        return null;
    }

    public boolean hasRendered(StyleSet styleSet) {
        // True only when the debug tool and multi-window mode are both off, no re-render is
        // forced, and the css name, theme name hash, theme version hash, version and id all equal
        // the values stored by onRender; a change in any one of them, such as a version going from
        // 3 to 4, forces a re-render.
        return !CardContext.isCssDebugToolEnable()
                && !CardContext.isInMultiWindowMode()
                && !mForceRender
                && TextUtils.equals(styleSet.getCssName(), mStyleName)
                && mThemeNameHash == styleSet.getThemeNameHash()
                && mThemeVersionHash == styleSet.getThemeVersionHash()
                && mStyleVersion == styleSet.getVersion()
                && mStyleId == styleSet.getId();
    }

    /**
     * Entries are keyed by the attribute's own css name, so a later attribute with the same name
     * replaces the earlier entry; null attributes are ignored, and the record is returned for
     * chaining.
     */
    public StyleRenderRecord onDebugRender(String key, AbsStyle abs) {
        if (abs != null) {
            if (debugStyles == null) {
                debugStyles = new HashMap<>();
            }
            debugStyles.put(abs.getCssName(), key + " : " + abs);
        }
        return this;
    }

    public void onDebugRender(View view) {
        // Only in debug builds, and the plain tag is set only when it is empty or already holds a
        // record, so a tag set by other code is never overwritten.
        if (CardContext.isDebug()
                && (view.getTag() == null
                || view.getTag() instanceof StyleRenderRecord
        )) {
            view.setTag(this);
        }
    }

    /**
     * Captures the same five keys that hasRendered compares, so this must be called after a render
     * for the next call to be skipped.
     */
    public StyleRenderRecord onRender(StyleSet styleSet) {
        mStyleName = styleSet.getCssName();
        mThemeNameHash = styleSet.getThemeNameHash();
        mThemeVersionHash = styleSet.getThemeVersionHash();
        mStyleId = styleSet.getId();
        mStyleVersion = styleSet.getVersion();
        return this;
    }

    /**
     * Creates the map on first use and returns the value previously stored under the key, or null.
     */
    public Object putTag(String key, Object value) {
        if (mTags == null) {
            mTags = new HashMap<>();
        }
        return mTags.put(key, value);
    }

    @Override
    public String toString() {
        return "StyleRenderRecord{" +
                "mThemeNameHash=" + mThemeNameHash +
                ", mStyleName='" + mStyleName + '\'' +
                ", mThemeVersionHash=" + mThemeVersionHash +
                ", mStyleVersion=" + mStyleVersion +
                ", mStyleId=" + mStyleId +
                ", debugStyles=" + debugStyles +
                '}';
    }
}
