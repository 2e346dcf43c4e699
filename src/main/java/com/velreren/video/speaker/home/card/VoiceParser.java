/*
 * Parser that runs the normal parse first, then stores each non-empty raw response in default
 * shared preferences under a fixed key. apply writes the value asynchronously and replaces the
 * previous copy.
 */
package com.velreren.video.speaker.home.card;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.context.QyContext;

public class VoiceParser<T> extends Parser<T> {
    public VoiceParser(Class<T> cls) {
        super(cls);
    }

    @Override
    protected void handle(String result) {
        super.handle(result);
        // A null or empty result leaves the last stored copy unchanged.
        if (!TextUtils.isEmpty(result)) {
            PreferenceManager.getDefaultSharedPreferences(QyContext.getAppContext()).edit()
                        .putString("sp_key_homepage_data", result)
                        .apply();
        }
    }
}
