/*
 * Holds one string constant, PARAMS_CATEGORY, whose value is "category".
 */
package com.velreren.video.speaker;

public class VoiceConst {
    public static final String PARAMS_CATEGORY = "category";
}
