/*
 * Contract through which FontSizeManager gets a size for a key and the current size level.
 */
package com.iqiyi.basepay.font;

public interface FontSizeProvider {
    float getFontSize(String key);

    FontSizeManager.FontSizeLevel getFontLevel();
}
