/*
 * Holds the category channel's display-mode switches. Two in-memory maps keyed by feed type last
 * only as long as the process. SharedPreferences entries keep the global show style and, per feed
 * type, whether the user has changed it. The icon checks read the stored style, which defaults to
 * SPEED_UNCHANGE when nothing is saved, and showDefaultFeedIcon also consults hasChanged.
 */
package com.velreren.video.speaker.categorylib.filter;

import java.util.HashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 分类频道
 */
public class CategoryLibHelper {
    /**
     * A feed type never put here makes isCategoryFeedMode and isEnableSwitchFeedMode return false
     * rather than fail on null.
     */
    private static HashMap<String, Boolean> sCategoryModeMap = new HashMap<>();
    private static HashMap<String, Boolean> sEnableSwitchMode = new HashMap<>();

    private static boolean sClickEnable = false;
    public static final String PIAN_KU_SHOW_STYLE = "PIAN_KU_SHOW_STYLE";
    public static final String SP_HAS_CHANGED_SHOW_STYLE  = "SP_HAS_CHANGED_SHOW_STYLE";

    // 展示方式 (关、开；影搜、分类频道)
    public static final String SPEED_UNCHANGE = "speed_unchange";
    public static final String SPEED_CHANGE = "speed_change";
    public static final String FEED_UNCHANGE = "feed_unchange";
    public static final String FEED_CHANGE = "feed_change";

    // 记录用户是否切换过展示方式
    public static void setHasChanged(String feedType, boolean changed) {
        // The key is the constant with the feed type appended; for example, feed type "2" is
        // stored under SP_HAS_CHANGED_SHOW_STYLE2, so each feed type keeps its own flag.
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_HAS_CHANGED_SHOW_STYLE + feedType, changed);
    }

    public static boolean hasChanged(String feedType) {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SP_HAS_CHANGED_SHOW_STYLE + feedType, false);
    }

    public static void setCategoryMode(String feedType, boolean categoryMode) {
        sCategoryModeMap.put(feedType, categoryMode);
    }

    /**
     * One flag shared by all feed types, unlike the two maps.
     */
    public static void setClickEnable(boolean enable){
        sClickEnable = enable;
    }

    public static boolean enableClick() {
        return sClickEnable;
    }


    public static boolean isCategoryFeedMode(String feedType) {
        if(sCategoryModeMap.get(feedType) == null){
            return false;
        }
        return sCategoryModeMap.get(feedType).booleanValue();
    }

    public static void setEnableSwitchFeedMode(String feedType, boolean categoryMode) {
        sEnableSwitchMode.put(feedType, categoryMode);
    }

    public static boolean isEnableSwitchFeedMode(String feedType) {
        if(sEnableSwitchMode.get(feedType) == null){
            return false;
        }
        return sEnableSwitchMode.get(feedType).booleanValue();
    }

    // 保存全局展示方式
    public static void savePianKuShowStyle(String styleData) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), PIAN_KU_SHOW_STYLE, styleData);
    }

    /**
     * 是否展示频道变更的icon
     * @param feedType 频道类型，仅 "1"、"2" 可展示
     *
     * @return true 展示
     */
    public static boolean showCategoryIcon(String feedType){
        // Any other feed type, null included, returns false without reading preferences.
        if("1".equals(feedType) || "2".equals(feedType)){
            String styleData = SharedPreferencesFactory.get(QyContext.getAppContext(), PIAN_KU_SHOW_STYLE, SPEED_UNCHANGE);
            // Both *_CHANGE styles count; SPEED_UNCHANGE, FEED_UNCHANGE or any other saved string
            // gives false.
            if(SPEED_CHANGE.equals(styleData) || FEED_CHANGE.equals(styleData)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    // 未切换过时，按全局展示方式决定是否展示默认 feed icon
    public static boolean showDefaultFeedIcon(String feedType){
        // Once the user has changed the style for this feed type, the global style is ignored and
        // the result is false; otherwise only FEED_CHANGE gives true.
        if(!hasChanged(feedType)){
            String styleData = SharedPreferencesFactory.get(QyContext.getAppContext(), PIAN_KU_SHOW_STYLE, SPEED_UNCHANGE);
            if(FEED_CHANGE.equals(styleData)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

}
