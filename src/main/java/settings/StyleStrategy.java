package settings;

import danmaku.model.TextStyle;

/**
 * Gives the text style (colour and outline) for an item's colour value.
 */
public interface StyleStrategy {
    TextStyle getTextStyle(int style);
}
