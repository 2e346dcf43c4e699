/*
 * Supplies watermark visibility, position and icon arrays, and PlayerPresenter receives one
 * through setWaterMarkController.
 */
package player.core;

import android.graphics.drawable.Drawable;

public interface WaterMarkController {

    boolean isWaterMarkVisible();

    Drawable[] getHighlightIcons();

    int getWaterMarkPosition();

    Drawable[] getDefaultIcons();
}
