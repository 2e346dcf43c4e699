/*
 * Fallback skin of type TYPE_DEFAULT covering SCOPE_ALL; loading it saves its fixed id as the
 * current skin id and then reports success.
 */
package org.velreren.video.qyskin.base.impl;

import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.theme.ThemeSkinDataUtils;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;

public class DefaultSkin extends PrioritySkin {

    public static final String DEFAULT_SKIN_ID = "-1";

    public DefaultSkin() {
        super(SkinType.TYPE_DEFAULT, SkinScope.SCOPE_ALL);
    }

    @Override
    public String getSkinId() {
        return DEFAULT_SKIN_ID;
    }

    @Override
    public void loadSkin(ILoadSkinListener loadSkinListener) {
        // Saved before the callback, so listeners already see the default id as current.
        ThemeSkinDataUtils.saveCurrentSkinId(DEFAULT_SKIN_ID);
        if (loadSkinListener != null) {
            loadSkinListener.onSuccess(this);
        }
    }
}
