package app.danmaku;

import danmaku.model.TextStyle;
import setting.StyleStrategy;
import textstyle.TextStyleManager;

/**
 * Style strategy that resolves style ids through the shared TextStyleManager.
 */
public class DanmakuEngineFactory implements StyleStrategy {
    @Override
    public TextStyle getTextStyle(int style) {
        return TextStyleManager.getInstance().getStyle(style);
    }
}
