package org.velreren.context.font;

/**
 * Description: define the fontSize-related Provider
 */
public interface FontSizeProvider {
    /**
     * get the font size for the key
     * @return the font size for the key, 0 if the key is unknown
     */
    float getFontSize(String key);

    /**
     * get the current font size level
     */
    FontSizeHelper.FontSizeLevel getCurrentLevel();
}
