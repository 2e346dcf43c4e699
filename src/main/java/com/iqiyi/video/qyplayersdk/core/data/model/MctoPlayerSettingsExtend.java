package com.iqiyi.video.qyplayersdk.core.data.model;

import com.norvabex.player.mctoplayer.MctoPlayerSettings;

/**
 * The core's player settings plus the colour blindness mode and the forced codec type
 * (-1: none forced, the codec runtime picks).
 */
public class MctoPlayerSettingsExtend extends MctoPlayerSettings {
    public int colorBlindnessType;
    public int forceCodecType = -1;
}
