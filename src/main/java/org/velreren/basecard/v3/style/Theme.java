/*
 * Base for themes that keep a name, a version, a pool of legacy StyleSets by css name and the qyui
 * CssTheme they draw styles from. The constructor asks the subclass for the pool through
 * newNameMap, so the pool exists before any subclass code runs. setOriginTheme takes name and
 * version from the qyui theme, replacing any values set earlier through setName and setVersion.
 * ThemeCenter.addTheme sets those first and then attaches the origin, so the origin's values win.
 */
package org.velreren.basecard.v3.style;

import com.velreren.qyui.style.theme.CssTheme;

import java.util.Map;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.Versionable;

public abstract class Theme implements Versionable<String> {

    protected String mThemeName;

    protected String mVersion;

    protected Map<String, StyleSet> mCssPoolByName;

    protected CssTheme mOriginTheme;

    /**
     * newNameMap runs here, before subclass fields are initialised, so overrides may rely only on
     * static state.
     */
    public Theme(int capacity) {
        mCssPoolByName = newNameMap(capacity);
    }

    @Override
    public int compareVersion(String targetVersion) {
        return CardTextUtils.versionCompare(mVersion, targetVersion);
    }


    public Map<String, StyleSet> getCssPoolByName() {
        return mCssPoolByName;
    }

    public String getName() {
        return mThemeName;
    }

    @Deprecated
    public abstract StyleSet getStyleSet(String cssName);


    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(String cssName);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> styles);

    public abstract com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> styles,String cssName);

    @Override
    public String getVersion() {
        return mVersion;
    }


    public abstract boolean hasStyle(String cssName);

    protected abstract Map<String, StyleSet> newNameMap(int capacity);


    /**
     * Package-private form used by AppTheme.getStyleSet to cache a wrapper under the name that was
     * looked up.
     */
    StyleSet putStyleSet(String cssName, StyleSet targetStyleSet) {
        return mCssPoolByName.put(cssName, targetStyleSet);
    }

    /**
     * Stores the set under its own css name; returns the set previously stored under it, if any.
     */
    public StyleSet putStyleSet(StyleSet targetStyleSet) {
        // targetStyleSet must be non-null; its css name is read from its qyui set.
        return putStyleSet(targetStyleSet.getCssName(), targetStyleSet);
    }


    public void setName(String themeName) {
        this.mThemeName = themeName;
    }

    /**
     * originTheme must be non-null, because its name and version are read before it is stored.
     */
    public void setOriginTheme(CssTheme originTheme) {
        setName(originTheme.getName());
        setVersion(originTheme.getVersion());
        mOriginTheme = originTheme;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Counts the qyui theme's styles, not the cached legacy sets; 0 when there is no origin.
     */
    public int size() {
        if (mOriginTheme == null) {
            return 0;
        }
        return mOriginTheme.getSize();
    }

    /**
     * The size shown comes from size(), so it reflects the origin theme, not mCssPoolByName.
     */
    public String toString() {
        return "Theme{" +
                "mThemeName='" + mThemeName + '\'' +
                ", mStyleSetMap.size=" + size() +
                ", mVersion='" + mVersion + '\'' +
                '}';
    }
}
