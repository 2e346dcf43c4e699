/*
 * Receives voice search outcomes: a type code with variadic results on success, or an error code
 * string.
 */
package com.velreren.video.speaker.voice.netparsing;

public interface IVocieSearchCallback {
    int TYPE_PLAY = 0;          // 播放终端
    int TYPE_SEARCH = 1;        // 搜索终端
    int TYPE_OTHER = 2;

    void onSuccess(int type, Object... results);
    void onError(String errerCode);
}
