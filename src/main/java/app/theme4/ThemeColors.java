/*
 * Holds theme colour data in three static maps that share the same five string keys. Each key maps
 * to a background drawable resource, a two-colour gradient array and one solid colour. The maps
 * are filled once in the static initializer and reached through the singleton instance. The
 * getters return the HashMaps themselves, so a change made through one caller is seen by all
 * others. The default, secondary and tertiary resources are separate fields with no string key.
 */
package app.theme4;

import android.graphics.Color;

import app.resourceids.DrawableIds;

import java.util.HashMap;
import java.util.Map;

public final class ThemeColors {
    private static int defaultThemeRes = DrawableIds.themeDefaultBg;
    private static int tertiaryThemeRes = DrawableIds.themeTertiaryBg;
    private static int secondaryThemeRes = DrawableIds.themeSecondaryBg;
    private static Map<String, Integer> themeResIds;
    private static Map<String, Integer> themeSolidColors;
    private static Map<String, int[]> themeGradients;
    public static final ThemeColors instance = new ThemeColors();

    private ThemeColors() {
    }

    public final int getDefaultThemeRes() {
        return defaultThemeRes;
    }

    public final int getSecondaryThemeRes() {
        return secondaryThemeRes;
    }

    public final int getTertiaryThemeRes() {
        return tertiaryThemeRes;
    }

    /**
     * A key missing from any of these maps gives null from get, and unboxing that null to int
     * throws.
     */
    public final Map<String, Integer> getThemeResIds() {
        return themeResIds;
    }

    public final Map<String, Integer> getThemeSolidColors() {
        return themeSolidColors;
    }

    public final Map<String, int[]> getThemeGradients() {
        return themeGradients;
    }

    static {
        // Adding a theme means putting the same key into all three maps; otherwise a lookup
        // succeeds in one map while another returns null.
        themeResIds = new HashMap<>();
        themeResIds.put("a0226bd958843452", DrawableIds.themeGoldBg);
        themeResIds.put("82f288fc119015a7", DrawableIds.themePeachBg);
        themeResIds.put("adb3376b039b970b", DrawableIds.themePurpleBg);
        themeResIds.put("a5be44ef5fa6645e", DrawableIds.themePinkBg);
        themeResIds.put("a0fab2701a4c8d49", DrawableIds.themeBlueBg);

        themeGradients = new HashMap<>();
        // Each gradient array holds exactly two colours parsed when the class loads; the arrays
        // are shared and can be changed by any caller.
        themeGradients.put("a0226bd958843452", new int[]{Color.parseColor("#FFF0D1"), Color.parseColor("#EFD08F")});
        themeGradients.put("82f288fc119015a7", new int[]{Color.parseColor("#FFD8CB"), Color.parseColor("#E7A28A")});
        themeGradients.put("adb3376b039b970b", new int[]{Color.parseColor("#CCBAFF"), Color.parseColor("#876BDA")});
        themeGradients.put("a5be44ef5fa6645e", new int[]{Color.parseColor("#FFBCBC"), Color.parseColor("#FFE3E3")});
        themeGradients.put("a0fab2701a4c8d49", new int[]{Color.parseColor("#AACBFF"), Color.parseColor("#6BA1FF")});

        themeSolidColors = new HashMap<>();
        themeSolidColors.put("a0226bd958843452", Color.parseColor("#ECD29B"));
        themeSolidColors.put("82f288fc119015a7", Color.parseColor("#FFC3AB"));
        themeSolidColors.put("adb3376b039b970b", Color.parseColor("#C0ABFF"));
        themeSolidColors.put("a5be44ef5fa6645e", Color.parseColor("#FFBCBC"));
        themeSolidColors.put("a0fab2701a4c8d49", Color.parseColor("#6BA1FF"));
    }
}
