/*
 * Presenter contract that loads one page of a channel's videos.
 */
package org.velreren.speaker.net.category.detail;

public interface ICategoryDetailPresenter {
    public void getPageData(String channels,String channelId,int pageNum,boolean loadingShow);
}
