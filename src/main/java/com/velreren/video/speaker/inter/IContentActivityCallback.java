/*
 * Declares callbacks voiceCheckContent, which takes a voice string, and refreshAleart.
 */
package com.velreren.video.speaker.inter;

public interface IContentActivityCallback {

    public void voiceCheckContent(String voice);

    public void refreshAleart();
}
