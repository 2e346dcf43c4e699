/*
 * Contract for fetching one page of channel videos, either by channel name and the current filters
 * or as one of three fixed VIP lists, delivered asynchronously through ICallback.
 */
package org.velreren.speaker.net.category.detail;

import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.category.detail.bean.CategoryDetail;

public interface ICategoryDetailInteractor {
    public void requestPage(ICallback<CategoryDetail> callback, String channels, String channelId,int pageNum);

    public void requestVipGood(ICallback<CategoryDetail> callback,int pageNum);

    public void requestVipNew(ICallback<CategoryDetail> callback,int pageNum);

    public void requestVipHot(ICallback<CategoryDetail> callback,int pageNum);
}
