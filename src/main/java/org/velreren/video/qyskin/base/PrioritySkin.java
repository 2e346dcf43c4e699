/*
 * Base skin holding per-key color strings and drawables in concurrent maps, with a type and scope
 * fixed by subclasses through the constructor. Ordering follows the declaration order of SkinType,
 * and the default loadSkin reports success at once with this instance.
 */
package org.velreren.video.qyskin.base;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * 带优先级的皮肤，皮肤基类
 */
public abstract class PrioritySkin implements Comparable<PrioritySkin>, ISkin {

    /**
     * Raw config strings; getSkinColor adds a leading '#' on read, getSkinConfigValue returns them
     * as stored.
     */
    protected Map<String, String> configValues;
    protected Map<String, Drawable> drawables;
    protected SkinType skinType;
    protected SkinScope skinScope;

    public PrioritySkin(SkinType skinType, SkinScope skinScope) {
        configValues = new ConcurrentHashMap<>(8);
        drawables = new ConcurrentHashMap<>(8);
        this.skinType = skinType;
        this.skinScope = skinScope;
    }

    @Override
    public int compareTo(@NonNull PrioritySkin prioritySkin) {
        // A null type sorts after any non-null one and two null types compare equal; otherwise a
        // type declared earlier in SkinType compares lower.
        if (skinType == null || prioritySkin.getSkinType() == null) {
            // 类型为空的皮肤排在后面
            return skinType == null ? (prioritySkin.getSkinType() == null ? 0 : 1) : -1;
        }

        // 按 SkinType 的声明顺序比较
        return skinType.ordinal() - prioritySkin.getSkinType().ordinal();
    }

    @Override
    public String getSkinColor(@NonNull String key) {
        String color = configValues.get(key);
        // Example: a stored "1a2b3c" is returned as "#1a2b3c", while null, empty or already
        // prefixed values pass through unchanged.
        if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
            color = "#" + color;
        }
        return color;
    }

    @Override
    public String getSkinConfigValue(@NonNull String key) {
        return configValues.get(key);
    }

    @Override
    public Drawable getSkinDrawable(@NonNull String key) {
        return drawables.get(key);
    }

    @Override
    public String getSkinId() {
        // Base skins carry no id; DefaultSkin overrides this.
        return null;
    }

    @Override
    public SkinScope getSkinScope() {
        return skinScope;
    }

    @Override
    public SkinType getSkinType() {
        return skinType;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    /**
     * Synchronous: the listener runs on the caller's thread before this method returns.
     */
    @Override
    public void loadSkin(ILoadSkinListener loadSkinListener) {
        if (loadSkinListener != null) {
            loadSkinListener.onSuccess(this);
        }
    }
}
