/*
 * Keeps a per-part cache of StyleSets, keyed by name and by id, and falls back to the app-level
 * theme when a local lookup misses. A style put here is cached locally. If it is not already
 * app-cached, it is also queued through ThemeSynchronizer so the app theme receives it on a
 * background thread. Parceling carries only the theme name, the version and the keys of both maps;
 * reading rebuilds the maps from the app theme that ThemeCenter returns for that name.
 */
package org.velreren.basecard.v3.style;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;

/**
 * <pre>
 *这个类用来做一个版本控制，也是一个快速索引table
 *当发现请求的StyleSet在当前主题中缓存中不存在的时候请求app级别的主题
 * </pre>
 */

public class PartTheme extends Theme implements Parcelable, Serializable {

    /**
     * Returned by getDefaultCapacity as this theme's preferred initial map size.
     */
    private static final int DEFAULT_CAPACITY = 500;

    public static final Creator<PartTheme> CREATOR = new Creator<PartTheme>() {
        @Override
        public PartTheme createFromParcel(Parcel in) {
            return new PartTheme(in);
        }

        @Override
        public PartTheme[] newArray(int size) {
            return new PartTheme[size];
        }
    };

    /**
     * Set only by the Page constructor and not written to the parcel, so an unparceled instance
     * can no longer derive its name from a layout.
     */
    private String mLayoutName;

    @NonNull
    @Override
    protected Map<String, StyleSet> newNameMap(int capacity) {
        if (capacity > 0) {
            return new HashMap<>(capacity);
        }
        return new HashMap<>();
    }

    @NonNull
    @Override
    protected Map<Integer, StyleSet> newIdMap(int capacity) {
        if (capacity > 0) {
            return new HashMap<>(capacity);
        }
        return new HashMap<>();
    }

    /**
     * Must read in exactly the order writeToParcel writes: theme name, version, name count and
     * names, then id count and ids. Only keys travel, so each StyleSet is looked up again in the
     * app theme. Keys the app theme lacks are dropped, and a zero count leaves that map unset.
     */
    protected PartTheme(Parcel in) {
        mThemeName = in.readString();
        mVersion = in.readString();

        int count = in.readInt();
        if (count > 0) {
            mCssPoolByName = newNameMap(count);

            Theme appTheme = ThemeCenter.getInstance().getTheme(mThemeName);
            for (int i = 0; i < count; i++) {
                String name = in.readString();
                StyleSet s = appTheme.getStyleSet(name);
                if (s != null) {
                    mCssPoolByName.put(name, s);
                }
            }
        }

        count = in.readInt();
        if (count > 0) {
            mCssPoolById = newIdMap(count);

            Theme appTheme = ThemeCenter.getInstance().getTheme(mThemeName);
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                StyleSet s = appTheme.getStyleSet(id);
                if (s != null) {
                    mCssPoolById.put(id, s);
                }
            }
        }
    }

    public PartTheme(String themeName, String version) {
        mThemeName = themeName;
        mVersion = version;
    }

    /**
     * Leaves mThemeName unset; getName resolves it later from the cached layout.
     */
    public PartTheme(Page page) {
        mLayoutName = CardBuilder.getLayoutName(page);
    }

    @Override
    public int getDefaultCapacity() {
        return DEFAULT_CAPACITY;
    }

    @Override
    public String getName() {
        // Consulted only while no theme name is known. If the layout is not in the cache,
        // mThemeName is returned unchanged and the lookup repeats on the next call.
        if (TextUtils.isEmpty(mThemeName) && !TextUtils.isEmpty(mLayoutName)) {
            //用layout的css文件名作为theme name
            CssLayout layout = LayoutLoader.loadLayoutFromCache(mLayoutName);
            if (layout != null) {
                mThemeName = layout.getCssFileName();
            }
        }
        return mThemeName;
    }

    @Override
    public void putStyleSet(StyleSet style) {
        if (style != null) {
            // Both caches are updated before deciding. The style is queued for the app theme only
            // when at least one cache call returned true and the style is not already app-cached.
            boolean nameChanged = cacheByName(style, false);
            boolean idChanged = cacheById(style, true);

            //如果这个style是某个主题自己的.
            //那么要同步到app主题里面去
            if ((nameChanged || idChanged) && !style.appCached()) {
                // For a Page-built theme whose name getName has not resolved yet, mThemeName is
                // empty and syncStyleSet posts nothing.
                ThemeSynchronizer.getInstance().syncStyleSet(mThemeName, mVersion, style);
            }
        }
    }

    @Nullable
    @Override
    public StyleSet getStyleSet(int cssId) {

        if (!StyleSet.validId(cssId)) {
            return null;
        }

        // A local hit wins; only a miss reaches the app theme.
        StyleSet style = getLocally(cssId);

        if (style == null) {
            style = getFromAppTheme(cssId);
        }

        return style;
    }

    @Nullable
    @Override
    public StyleSet getStyleSet(String cssName) {
        if (TextUtils.isEmpty(cssName)) {
            return null;
        }

        StyleSet style = getLocally(cssName);

        if (style == null) {
            style = getFromAppTheme(cssName);
        }

        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mThemeName);
        dest.writeString(mVersion);

        // The count is written ahead of the keys so the Parcel constructor knows how many to read.
        // The StyleSet values themselves are not written.
        int count = CollectionUtils.size(mCssPoolByName);
        dest.writeInt(count);
        if (count > 0) {
            Set<Map.Entry<String, StyleSet>> set = mCssPoolByName.entrySet();
            for (Map.Entry<String, StyleSet> s : set) {
                dest.writeString(s.getKey());
            }
        }

        count = CollectionUtils.size(mCssPoolById);
        dest.writeInt(count);
        if (count > 0) {
            Set<Map.Entry<Integer, StyleSet>> set = mCssPoolById.entrySet();
            for (Map.Entry<Integer, StyleSet> s : set) {
                dest.writeInt(s.getKey());
            }
        }
    }


}
