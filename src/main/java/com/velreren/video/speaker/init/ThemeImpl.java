/*
 * Gives the night-mode layer fixed answers: skin, setting-night and system-night checks all return
 * false, and colours are looked up by name alone, ignoring the context and colour file.
 */
package com.velreren.video.speaker.init;

import android.content.Context;

import app.theme3.NightModeUtils;
import app.theme3.NightModeProvider;

import app.datetime.ColorUtils2;

public class ThemeImpl implements NightModeProvider {

    public int getColor(Context context, String colorName) {
        return ColorUtils2.getColorByName(colorName);
    }

    @Override
    public boolean isSkinMode() {
        return false;
    }

    @Override
    public boolean isSettingNight() {
        return false;
    }

    @Override
    public boolean isSystemNight() {
        return false;
    }

    public int getColor(Context context, String colorName, String colorFile) {
        return getColor(context, colorName);
    }

    public boolean isSkinMode(int color) {
        // The result comes from NightModeUtils, which receives this provider along with the
        // colour.
        return NightModeUtils.isNightEnabled(this, color);
    }
}
