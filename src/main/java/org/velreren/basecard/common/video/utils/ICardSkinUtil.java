package org.velreren.basecard.common.video.utils;

import android.view.View;

/**
 * The app skin as the cards use it.
 */
public interface ICardSkinUtil {

    boolean isSkinInUse();

    void setSkinBackground(View content);

    void setSkinImageBitmap(View view, String type);

    void setSkinTextColor(View view, String type);
}
