package com.velreren.video.speaker.voice.netparsing;

/**
 * Receives the intent URIs ("iqiyi://...?command=...&param=...") that a network parse of a voice
 * text hands back, one call per intent.
 */
public interface INetParsingCallback {
    void sendIntent(String intent);
}
