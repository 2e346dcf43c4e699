package settings;

import danmaku.model.TextStyle;
import textstyle.TextStyleManager;

/**
 * Turns the colours the server gives into text styles: through the style strategy the player set,
 * or with an outline that stands out from the colour.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    private volatile StyleStrategy strategy;

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public void setStrategy(StyleStrategy strategy) {
        this.strategy = strategy;
    }

    public StyleStrategy getStrategy() {
        return strategy;
    }

    /**
     * The style for a colour: the strategy's when one is set and gives one.
     */
    public TextStyle getStyle(int color) {
        StyleStrategy current = strategy;
        TextStyle style = current != null ? current.getTextStyle(color) : null;
        return style != null ? style : adjustColor(color);
    }

    /**
     * The colour with an outline that stands out from it (black for light colours, white for
     * dark ones).
     */
    public TextStyle adjustColor(int color) {
        return TextStyleManager.getInstance().getStyle(color);
    }
}
