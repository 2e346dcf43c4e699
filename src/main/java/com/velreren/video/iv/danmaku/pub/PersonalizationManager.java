package com.velreren.video.iv.danmaku.pub;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The user's answer to the danmaku personalization question (0: not answered), kept in shared
 * preferences. DanmakuSettings turns the personal mask on for answer 2 when the user has not set
 * the mask.
 */
public class PersonalizationManager {
    private static final String PREFS = "com.velreren.video.speaker.danmaku";
    private static final String KEY = "danmaku_personalization_choice";
    private static final PersonalizationManager INSTANCE = new PersonalizationManager();

    public static PersonalizationManager getInstance() {
        return INSTANCE;
    }

    public int getChoice() {
        Context context = QyContext.getAppContext();
        return context == null ? 0 : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public void setChoice(int choice) {
        Context context = QyContext.getAppContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, choice).apply();
        }
    }
}
