/*
 * Style strategy that resolves each integer style id through the shared text style manager.
 */
package app.danmaku;

import danmaku.model.TextStyle;
import settings.StyleStrategy;
import textstyle.TextStyleManager;

public class DanmakuEngineFactory implements StyleStrategy {
    @Override
    public TextStyle getTextStyle(int style) {
        return TextStyleManager.getInstance().getStyle(style);
    }
}
