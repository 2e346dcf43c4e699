package style;

import android.content.Context;

import androidx.core.content.ContextCompat;

import theme.ThemeStore;

/**
 * The current colour theme and its colour tokens. A token such as {@code $base_level1_CLR} names a
 * colour resource; a theme may override it with a resource named {@code <token>_<theme>}.
 */
public class ColorThemeManager {
    private static volatile String currentTheme = ThemeStore.defaultTheme;

    public static String getCurrentTheme(Context context) {
        return currentTheme;
    }

    public static void setCurrentTheme(Context context, String theme) {
        if (theme != null) {
            currentTheme = theme;
        }
    }

    /** The colour of the token in the current theme; 0 when the token names no colour. */
    public static int getColor(Context context, String token) {
        if (context == null || token == null) {
            return 0;
        }
        String name = token.startsWith("$") ? token.substring(1) : token;
        String pkg = context.getPackageName();
        int id = context.getResources().getIdentifier(name + "_" + currentTheme, "color", pkg);
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "color", pkg);
        }
        return id == 0 ? 0 : ContextCompat.getColor(context, id);
    }
}
