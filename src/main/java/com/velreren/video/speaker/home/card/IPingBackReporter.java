/*
 * Sends the show pingback for a category button, given its category type.
 */
package com.velreren.video.speaker.home.card;

/**
 * 卡片pingback管理接口
 */
public interface IPingBackReporter {
    void sendCategoryButtonShowPingBack(String categoryType);
}
