/*
 * Callback through which an implementer receives a voice intent as a single string.
 */
package org.velreren.speaker.voice;

public interface IVoiceIntentCallback {
    /**
     * 语音的播报内容和意图
     */
    void doIntent(String intent);
}
