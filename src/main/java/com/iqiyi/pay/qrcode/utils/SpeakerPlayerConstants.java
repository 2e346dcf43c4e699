/*
 * Scheme for the speaker player, plus the identifier key with its default value.
 */
package com.iqiyi.pay.qrcode.utils;

public interface SpeakerPlayerConstants {
    String SCHEME_PLAYER = "iqiyi://mobile/speaker";
    String KEY_IDENTIFIER = "identifier";
    String KEY_IDENTIFIER_VALUE_DEFAULT = "default";
}
