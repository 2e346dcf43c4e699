/*
 * Holds the home screen's top menu as one process-wide static value, stored in SharedPreferences
 * as Gson JSON. init() loads the stored JSON, or a built-in default menu when nothing is stored,
 * and should run before getTopMenu(), which returns null until then. save() updates both memory
 * and storage, while setTopMenu() changes memory only. Callers reach these through the single
 * INSTANCE, and all of them share the static field without synchronization.
 */
package com.velreren.video.speaker.home;

import com.google.gson.Gson;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class HomeCacheCenter {
    /**
     * Built-in menu JSON of eight items, each with an id, a pageUrl and a title; it is parsed only
     * when the preference key holds no value.
     */
    private static final String DEFAULT_MENU_DATA = "{\"items\":[{\"id\":0,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_home/3.0/qy_home?page_st\\u003d\\u0026card_v\\u003d3.0\\u0026rcstp\\u003d4\",\"title\":\"推荐\"},{\"id\":15,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_category/3.0/category_home?from_type\\u003d57\\u0026page_st\\u003d15\\u0026card_v\\u003d3.0\\u0026rcstp\\u003d2\",\"title\":\"儿童\"},{\"id\":2,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_category/3.0/category_home?from_type\\u003d57\\u0026page_st\\u003d2\\u0026card_v\\u003d3.0\\u0026rcstp\\u003d2\",\"title\":\"电视剧\"},{\"id\":1,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_category/3.0/category_home?from_type\\u003d57\\u0026page_st\\u003d1\\u0026card_v\\u003d3.0\\u0026rcstp\\u003d2\",\"title\":\"电影\"},{\"id\":21,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_category/3.0/category_home?from_type\\u003d57\\u0026page_st\\u003d21\\u0026card_v\\u003d3.0\\u0026rcstp\\u003d2\",\"title\":\"美食\"},{\"id\":4,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_category/3.0/category_home?page_t\\u003dcategory_home\\u0026from_type\\u003d58\\u0026page_st\\u003d4\\u0026card_v\\u003d3.0\",\"title\":\"动漫\"},{\"id\":6,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_category/3.0/category_home?from_type\\u003d57\\u0026page_st\\u003d6\\u0026card_v\\u003d3.0\\u0026rcstp\\u003d2\",\"title\":\"综艺\"},{\"id\":3,\"pageUrl\":\"https://openapi.m.video-service.example/audio_views_category/3.0/category_home?page_t\\u003dcategory_home\\u0026from_type\\u003d57\\u0026page_st\\u003d3\\u0026card_v\\u003d3.0\",\"title\":\"纪录片\"}]}";
    private static final String SP_KEY_VOICE_TOP_MENU = "sp_key_voice_top_menu";
    private static TopMenu topMenu;

    public static final HomeCacheCenter INSTANCE = new HomeCacheCenter();
    public static boolean isPlayeActivityCalled;

    private HomeCacheCenter() {
    }

    public final TopMenu getTopMenu() {
        return topMenu;
    }

    public final void init() {
        String str = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_KEY_VOICE_TOP_MENU, (String) null);
        try {
            // If the stored JSON fails to parse, the exception is only printed and topMenu keeps
            // its previous value, which is null on a first launch; the default menu is not tried
            // in that case.
            topMenu = str != null ? new Gson().fromJson(str, TopMenu.class) : new Gson().fromJson(DEFAULT_MENU_DATA, TopMenu.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void save(TopMenu topMenu) {
        // A null menu or one with no items is ignored, so saving a menu of 0 items keeps the last
        // good one both in memory and in storage.
        if (topMenu != null && topMenu.getItems().size() > 0) {
            // Memory is updated before the write, so if serialization or the write throws, this
            // process still uses the new menu, but the old stored one comes back after the next
            // init().
            HomeCacheCenter.topMenu = topMenu;
            try {
                String json = new Gson().toJson(topMenu);
                SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_VOICE_TOP_MENU, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setTopMenu(TopMenu topMenu) {
        HomeCacheCenter.topMenu = topMenu;
    }
}
