/*
 * Receives the selected items text, hit count and refresh title together.
 */
package com.velreren.video.speaker.rank;

public interface IRankObserver {

    //刷新上方筛选项标题
    void updateRankRefreshTitle(String items, int hitNum, String refreshChangeTitle);
}
