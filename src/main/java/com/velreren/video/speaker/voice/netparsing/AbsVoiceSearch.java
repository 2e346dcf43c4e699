/*
 * Declares a package-private request taking an API URL and a result callback.
 */
package com.velreren.video.speaker.voice.netparsing;

public abstract class AbsVoiceSearch {
    abstract void request(String apiUrl, IVocieSearchCallback callback);
}
