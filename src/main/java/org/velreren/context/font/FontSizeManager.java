/*
 * Maps named text styles to a font size for the current size level. The constructor fills a fixed
 * table of keys to FontSizeSpec, and getFontSize looks up a key and picks that spec's size for the
 * level. resolveLevel computes the level on first use and caches it in currentLevel: elder mode if
 * on, else a level stored in preferences, else the system font scale compared against per-brand
 * thresholds. Once cached, the level is not recomputed, so a later settings change is not seen by
 * this instance.
 */
package org.velreren.context.font;

import android.content.res.Configuration;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import elder.DeviceUtils;
import device.RomInfo;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import logging.Logger2;

public class FontSizeManager implements FontSizeProvider
{
    /**
     * Lookups are case-sensitive; all keys are stored in lower case.
     */
    private HashMap<String, FontSizeSpec> sizeTable = new HashMap<>();
    /**
     * Null until the first lookup; resolveLevel fills it and returns it unchanged afterwards.
     */
    private FontSizeHelper.FontSizeLevel currentLevel = null;

    FontSizeManager() {
        // Arguments are the base, standard, large, extra large, elder and super large sizes, later
        // applied as dp; five-argument entries reuse extra large for elder. For example,
        // base_font_size_2-2 gives 13 standard, 15 large, 17 extra large, 19 elder and 19 super
        // large.
        sizeTable.put("base_font_size_1", new FontSizeSpec(12, 12, 12, 12, 12));
        sizeTable.put("base_font_size_1-1", new FontSizeSpec(12, 12, 14, 14, 18, 14));
        sizeTable.put("base_font_size_1-2", new FontSizeSpec(12, 12, 14, 16, 18, 18));

        sizeTable.put("base_font_size_2", new FontSizeSpec(12, 13, 13, 13, 19, 13));
        sizeTable.put("base_font_size_2-1", new FontSizeSpec(13, 13, 15, 15, 17));
        sizeTable.put("base_font_size_2-2", new FontSizeSpec(12, 13, 15, 17, 19, 19));

        sizeTable.put("base_font_size_3", new FontSizeSpec(14, 15, 15, 15, 21, 15));
        sizeTable.put("base_font_size_3-1", new FontSizeSpec(15, 15, 17, 17, 21, 17));
        sizeTable.put("base_font_size_3-2", new FontSizeSpec(14, 15, 17, 19, 21, 21));

        sizeTable.put("base_font_size_4", new FontSizeSpec(17, 17, 17, 17, 25, 17));
        sizeTable.put("base_font_size_4-1", new FontSizeSpec(17, 17, 19, 19, 19));
        sizeTable.put("base_font_size_4-2", new FontSizeSpec(16, 17, 19, 21, 30, 23));
        sizeTable.put("base_font_size_4-3", new FontSizeSpec(17, 17, 17, 17, 25, 17));

        sizeTable.put("base_font_size_5", new FontSizeSpec(11, 11, 11, 11, 15, 11));

        sizeTable.put("base_font_size_6", new FontSizeSpec(19, 19, 19, 19, 19));
        sizeTable.put("base_font_size_6-1", new FontSizeSpec(19, 19, 21, 21, 21));
        sizeTable.put("base_font_size_6-2", new FontSizeSpec(19, 19, 21, 23, 27, 25));

        sizeTable.put("base_font_size_7-2", new FontSizeSpec(21, 21, 23, 25, 31, 27));

        sizeTable.put("base_font_size_8", new FontSizeSpec(22, 22, 22, 22, 22));

        sizeTable.put("qy_custom_font_size_h2_scale02", new FontSizeSpec(17, 17, 19, 21, 30, 23));
        sizeTable.put("qy_custom_font_size_body1_scale02", new FontSizeSpec(13, 13, 15, 17, 19, 19));
        sizeTable.put("qy_custom_font_size_body2_scale02", new FontSizeSpec(15, 15, 17, 19, 21, 21));
        sizeTable.put("qy_custom_font_size_h1_scale02", new FontSizeSpec(15, 15, 17, 19, 21, 21));

    }

    /**
     * Unknown values fall back to STANDARD, including the -1 kept when no level is stored and no
     * app context exists.
     */
    private FontSizeHelper.FontSizeLevel toLevel(int level) {
        switch (level) {
            case 1:
                return FontSizeHelper.FontSizeLevel.LARGE;
            case 2:
                return FontSizeHelper.FontSizeLevel.EXTRALARGE;
            case 3:
                return FontSizeHelper.FontSizeLevel.ELDER;
            case 4:
                return FontSizeHelper.FontSizeLevel.SUPERLARGE;
            default:
                return FontSizeHelper.FontSizeLevel.STANDARD;
        }
    }

    /**
     * 0: 低;
     * 1: 中;
     * 2: 高;
     *
     * @param currentScale 获取当前FontScale
     * @param scaleL       对应      低的 FontScale
     * @param scaleM       对应      中的 FontScale
     * @param scaleH       对应      高的 FontScale
     */
    private int classifyScale(float currentScale, float scaleL, float scaleM, float scaleH) {
        // With the default thresholds 1.25, 1.5 and 1.7, a font scale of 1.0 or 1.25 gives 0, 1.3
        // gives 1, and 1.5 or above gives 2.
        if (currentScale <= scaleL) {
            return 0;
        } else if (currentScale < scaleM) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 根据不同的系统层「辅助功能」设置项,确定最低,中等,最高字型映射倍数. 并决定当前的菜单选择.
     *
     * @return 整形 0: 低; 1: 中; 2: 高;
     */
    private int getBrandFontScale() {
        Configuration configuration = QyContext.getAppContext().getResources().getConfiguration();
        //精确获取FontScale
        float currentScale = configuration.fontScale;
        float dataL = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_l", (float) 1.25);
        float dataM = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_m", (float) 1.5);
        float dataH = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_h", (float) 1.7);
        String fontScaleConfig = "";
        // Each brand may store a comma-separated list whose first three values replace the low,
        // middle and high thresholds, such as 1.1,1.3,1.6; other brands keep the values read
        // above.
        if (RomInfo.isXiaomiBrand()) {
            fontScaleConfig = SharedPreferencesFactory.get(QyContext.getAppContext(), "xiaomi_font_scale", "");
        } else if (RomInfo.isOppoBrand()) {
            fontScaleConfig = SharedPreferencesFactory.get(QyContext.getAppContext(), "oppo_font_scale", "");
        } else if (RomInfo.isVivoBrand()) {
            fontScaleConfig = SharedPreferencesFactory.get(QyContext.getAppContext(), "vivo_font_scale", "");
        } else if (RomInfo.isHuaweiBrand()) {
            fontScaleConfig = SharedPreferencesFactory.get(QyContext.getAppContext(), "huawei_font_scale", "");
        } else if (RomInfo.isHonorBrand()) {
            //荣耀
            fontScaleConfig = SharedPreferencesFactory.get(QyContext.getAppContext(), "honor_font_scale", "");
        }
        if (!StringUtils.isEmpty(fontScaleConfig)) {
            String[] split = fontScaleConfig.split(",");
            // A list with fewer than three parts is ignored whole. A part that does not parse
            // keeps the value it would replace, and parts past the third are ignored.
            if (split != null && split.length >= 3) {
                //获取SP中配置的对应值
                dataL = NumberUtils.parseFloat(split[0], dataL);
                dataM = NumberUtils.parseFloat(split[1], dataM);
                dataH = NumberUtils.parseFloat(split[2], dataH);
            }
        }
        //高 - 中 - 低Size 不能乱
        if (dataL <= 0) {
            dataL = (float) 1.25;
        }
        if (!(dataH > dataM && dataM > dataL)) {
            dataL = (float) 1.25;
            dataM = (float) 1.5;
            dataH = (float) 1.7;
        }
        int type = classifyScale(currentScale, dataL, dataM, dataH);
        DebugLog.i("FontSizeManager", "highData:", dataH, " middleData:", dataM, " lowData:", dataL, " getBrandFontScale:", type);
        return type;

    }

    /**
     * An unknown key yields 0, which FontSizeTextView treats as missing.
     */
    private float getFontSizeForLevel(String key, FontSizeHelper.FontSizeLevel level) {
        FontSizeSpec spec = sizeTable.get(key);
        if (spec != null) {
            return pickSize(spec, level);
        } else {
            return 0;
        }
    }

    private float pickSize(FontSizeSpec spec, FontSizeHelper.FontSizeLevel fontSizeLevel) {
        if (spec == null) {
            return 0;
        }
        // A null level means the current one; getFontSize always passes null, so every lookup uses
        // the cached level.
        if (fontSizeLevel == null) {
            fontSizeLevel = resolveLevel();
        }
        float size = 0;
        switch (fontSizeLevel) {
            case LARGE:
                size = spec.getLargeSize();
                break;
            case EXTRALARGE:
                size = spec.getExtraLargeSize();
                break;
            case ELDER:
                size = spec.getElderSize();
                break;
            case SUPERLARGE:
                size = spec.getSuperLargeSize();
                break;
            default:
                size = spec.getStandardSize();
                break;
        }
        return size;
    }

    private FontSizeHelper.FontSizeLevel resolveLevel() {
        if (currentLevel != null) {
            return currentLevel;
        }
        initLevel();
        if (currentLevel != null) {
            return currentLevel;
        }
        return FontSizeHelper.FontSizeLevel.STANDARD;
    }

    private void initLevel() {
        // Elder mode wins over any stored choice. Otherwise a user level is read from the font
        // preferences, and only when none is stored, and an app context exists, is the brand scale
        // used. Its 0 to 2 result maps to STANDARD, LARGE or EXTRALARGE, so ELDER and SUPERLARGE
        // come only from elder mode or a stored 3 or 4.
        if (DeviceUtils.isElderMode()) {
            currentLevel = FontSizeHelper.FontSizeLevel.ELDER;
            return;
        }
        int level = SharedPreferencesFactory.get(QyContext.getAppContext(), "PHONE_SETTING_TYPE_BY_USER", -1, "font");
        if (level == -1 && QyContext.getAppContext() != null) {
            level = getBrandFontScale();
        }
        currentLevel = toLevel(level);
        Logger2.d("MYMAIN", "FontSizeManager", new Exception("fontContext null"));
    }

    @Override
    public FontSizeHelper.FontSizeLevel getCurrentLevel() {
        return resolveLevel();
    }

    @Override
    public float getFontSize(String key) {
        return getFontSizeForLevel(key, null);
    }
}
