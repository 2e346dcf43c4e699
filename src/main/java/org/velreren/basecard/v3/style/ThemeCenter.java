/*
 * Process-wide registry of Themes by name, created eagerly with the built-in AppTheme registered
 * under LayoutLoader's built-in name and version. addTheme attaches the qyui theme of the same
 * name from CssThemeCenter when one exists, and getTotalTheme returns the built-in entry.
 */
package org.velreren.basecard.v3.style;

import android.text.TextUtils;

import com.velreren.qyui.style.theme.CssTheme;
import com.velreren.qyui.style.theme.CssThemeCenter;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.layout.LayoutLoader;

public final class ThemeCenter {

    private static ThemeCenter sInstance = new ThemeCenter();

    private ConcurrentHashMap<String, Theme> themeMap = new ConcurrentHashMap<>();

    public static ThemeCenter getInstance() {
        return sInstance;
    }

    private ThemeCenter() {
        // Instance field initialisers run before the constructor body, so themeMap is ready when
        // this call is made.
        addTheme(LayoutLoader.getBuiltInLayoutName(), new AppTheme(), LayoutLoader.getBuiltInLayoutVersion());
    }

    /**
     * Ignored for a null theme or an empty name; a second theme with the same name replaces the
     * first. Without a qyui theme of that name the theme keeps no origin, and AppTheme lookups
     * then return null.
     */
    public void addTheme(String name, Theme theme,String version) {
        if (theme == null || TextUtils.isEmpty(name)) {
            return;
        }
        theme.setName(name);
        theme.setVersion(version);

        //接管来自于新UI对应的CssTheme
        CssTheme newTheme = CssThemeCenter.INSTANCE.getTheme(name);
        if (newTheme != null) {
            theme.setOriginTheme(newTheme);
        }

        themeMap.put(name, theme);
    }

    public Theme getTheme(String name) {
        return themeMap.get(name);
    }

    public ConcurrentHashMap<String, Theme> getThemeMap() {
        if(!CardContext.isDebug()){
            // Outside debug builds this throws rather than return the live map.
            throw new CardRuntimeException("not support");
        }
        return themeMap;
    }

    public Theme getTotalTheme() {
        return themeMap.get(LayoutLoader.getBuiltInLayoutName());
    }
}
