/*
 * Answers font-size lookups from a fixed table of size keys, picking one number per key by the
 * current size level. The constructor calls refreshLevel, which sets the level from
 * PayBaseInfoUtils.getPayType and then forces STANDARD when PayBaseInfoUtils.isSupported returns
 * true. getFontSize passes the stored level to getSizeForKey, which swaps it for STANDARD while
 * levelEnabled is false and hands the key's Margins entry to getSizeForLevel. getFontLevel goes
 * through resolveLevel under the same flag. Keys absent from the table yield 0, which callers
 * treat as no size.
 */
package com.iqiyi.basepay.font;

import static com.iqiyi.basepay.font.FontSizeManager.FontSizeLevel.ELDER;
import static com.iqiyi.basepay.font.FontSizeManager.FontSizeLevel.EXTRALARGE;
import static com.iqiyi.basepay.font.FontSizeManager.FontSizeLevel.LARGE;
import static com.iqiyi.basepay.font.FontSizeManager.FontSizeLevel.STANDARD;
import static com.iqiyi.basepay.font.FontSizeManager.FontSizeLevel.SUPERLARGE;

import java.util.HashMap;

import app.layout.geometry.Margins;
import pay.PayBaseInfoUtils;

public class DefaultFontSizeProvider implements FontSizeProvider {

    /**
     * Filled by the instance initializer below with one entry per FontSizeManager key;
     * FONT_DEFAULT_TEXT needs no entry of its own because it holds the same string as
     * FONT_VIP_12_TEXT.
     */
    private HashMap<String, Margins> sizeSpecs = new HashMap<>();

    {
        sizeSpecs.put(FontSizeManager.FONT_VIP_9_TEXT, new Margins(9, 13));
        sizeSpecs.put(FontSizeManager.FONT_VIP_10_TEXT, new Margins(10, 14));
        sizeSpecs.put(FontSizeManager.FONT_VIP_11_TEXT, new Margins(11, 15));
        sizeSpecs.put(FontSizeManager.FONT_VIP_12_TEXT, new Margins(12, 16));
        sizeSpecs.put(FontSizeManager.FONT_VIP_13_TEXT, new Margins(13, 17));
        sizeSpecs.put(FontSizeManager.FONT_VIP_14_TEXT, new Margins(14, 18));
        sizeSpecs.put(FontSizeManager.FONT_VIP_15_TEXT, new Margins(15, 19));
        sizeSpecs.put(FontSizeManager.FONT_VIP_16_TEXT, new Margins(16, 20));
        sizeSpecs.put(FontSizeManager.FONT_VIP_17_TEXT, new Margins(17, 21));
        sizeSpecs.put(FontSizeManager.FONT_VIP_18_TEXT, new Margins(18, 22));
        sizeSpecs.put(FontSizeManager.FONT_VIP_22_TEXT, new Margins(22, 26));
    }

    /**
     * Written only by refreshLevel, so it changes only when that method is called again.
     */
    private FontSizeManager.FontSizeLevel currentLevel = STANDARD;
    private FontSizeManager.FontSizeLevel lastLevel = STANDARD;
    /**
     * When false, every key resolves to its standard size.
     */
    private boolean levelEnabled = false;

    public DefaultFontSizeProvider() {
        refreshLevel();
    }

    /**
     * Returns 0 when the key has no table entry, so an unknown or null key never reaches
     * getSizeForLevel.
     */
    private float getSizeForKey(final String key, final FontSizeManager.FontSizeLevel level) {
        float value = 0;
        Margins spec = sizeSpecs.get(key);
        if (spec != null) {
            final FontSizeManager.FontSizeLevel realLevel = levelEnabled ? level : FontSizeManager.FontSizeLevel.STANDARD;
            value = getSizeForLevel(spec, realLevel);
        }
        return value;
    }

    /**
     * Maps a level to one accessor of the spec: LARGE reads getTop, EXTRALARGE getRight, ELDER
     * getBottom, SUPERLARGE getWeight, and the default branch, which covers STANDARD, reads
     * getLeft. A null level is first replaced by resolveLevel.
     */
    private float getSizeForLevel(final Margins spec, FontSizeManager.FontSizeLevel level) {
        if (spec == null) {
            return 0f;
        }
        if (level == null) {
            level = resolveLevel();
        }
        float value;
        switch (level) {
            case ELDER:
                value = spec.getBottom();
                break;
            case LARGE:
                value = spec.getTop();
                break;
            case EXTRALARGE:
                value = spec.getRight();
                break;
            case SUPERLARGE:
                value = spec.getWeight();
                break;
            default:
                value = spec.getLeft();
        }
        return value;
    }

    /**
     * With levelEnabled false the answer is STANDARD whatever currentLevel holds. With it true, a
     * null currentLevel triggers refreshLevel, and STANDARD is returned if it is still null.
     */
    private FontSizeManager.FontSizeLevel resolveLevel() {
        FontSizeManager.FontSizeLevel realLevel;
        if (levelEnabled) {
            if (currentLevel != null) {
                realLevel = currentLevel;
            } else {
                refreshLevel();
                realLevel = currentLevel != null ? currentLevel : STANDARD;
            }
        } else {
            realLevel = STANDARD;
        }
        return realLevel;
    }

    @Override public FontSizeManager.FontSizeLevel getFontLevel() {
        return resolveLevel();
    }

    @Override public float getFontSize(final String key) {
        return getSizeForKey(key, currentLevel);
    }

    /**
     * For example, pay type 3 sets both fields to ELDER and pay type 2 sets LARGE with lastLevel
     * EXTRALARGE, unless the support check below resets them.
     */
    public void refreshLevel() {
        switch (PayBaseInfoUtils.getPayType()) {
            case 1:
                currentLevel = LARGE;
                lastLevel = currentLevel;
                break;
            case 2:
                currentLevel = LARGE;
                lastLevel = EXTRALARGE;
                break;
            case 3:
                currentLevel = ELDER;
                lastLevel = currentLevel;
                break;
            case 4:
                currentLevel = LARGE;
                lastLevel = SUPERLARGE;
                break;
            default:
                currentLevel = STANDARD;
                lastLevel = currentLevel;
                break;
        }
        // Runs after the switch so a true result overrides every pay type, leaving both levels
        // STANDARD.
        if (PayBaseInfoUtils.isSupported()) {
            currentLevel = STANDARD;
            lastLevel = STANDARD;
        }
    }

}
