package style;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.velreren.qyui.style.theme.CssTheme;
import com.velreren.qyui.style.theme.ThemeManager;

import theme.ThemeStore;

/**
 * The current colour theme and its colour tokens. A token such as {@code $base_level1_CLR} names a
 * colour resource; a theme may override it with a resource named {@code <token>_<theme>}.
 */
public class ColorThemeManager {
    private static volatile String currentTheme = ThemeStore.defaultTheme;

    /** The theme this manager names; null follows the current theme. */
    private final String mThemeName;

    public ColorThemeManager() {
        this(null);
    }

    public ColorThemeManager(String themeName) {
        mThemeName = themeName;
    }

    public static String getCurrentTheme(Context context) {
        return currentTheme;
    }

    public static void setCurrentTheme(Context context, String theme) {
        if (theme != null) {
            currentTheme = theme;
        }
    }

    /** The name of this manager's theme: the one it was made for, else the current theme. */
    public String themeName() {
        return mThemeName != null ? mThemeName : currentTheme;
    }

    /** The css theme of {@link #themeName()}, or null when no such theme is loaded. */
    public CssTheme currentTheme() {
        return ThemeManager.INSTANCE.getTheme(themeName());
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
