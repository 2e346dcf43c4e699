package org.velreren.video.qyskin.base;

import android.graphics.drawable.Drawable;

import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

/**
 * A skin: its colors, config values and drawables by key, its kind and scope, and its loading.
 */
public interface ISkin {
    String getSkinColor(String key);

    String getSkinConfigValue(String key);

    Drawable getSkinDrawable(String key);

    String getSkinId();

    SkinScope getSkinScope();

    SkinType getSkinType();

    boolean isEnable();

    void loadSkin(ILoadSkinListener listener);
}
