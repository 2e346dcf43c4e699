package app.ui.theme;

import android.content.res.Resources;

/**
 * The shadows of the elevation levels 1 to 3: a blur radius and a downward offset in dp, in a
 * translucent black.
 */
public final class ShadowPresets {
    public static final ShadowPresets INSTANCE = new ShadowPresets();

    private static final int SHADOW_COLOR = 0x1F000000;

    private ShadowPresets() {
    }

    public Shadow getShadowDp01() {
        return shadow(2f, 1f);
    }

    public Shadow getShadowDp02() {
        return shadow(4f, 2f);
    }

    public Shadow getShadowDp03() {
        return shadow(8f, 4f);
    }

    private static Shadow shadow(float radiusDp, float dyDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return new Shadow(radiusDp * density, 0f, dyDp * density, SHADOW_COLOR);
    }
}
