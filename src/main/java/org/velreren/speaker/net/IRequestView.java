package org.velreren.speaker.net;

import java.util.List;

/**
 * The loading and error states a speaker request reports to its screen.
 */
public interface IRequestView {

    void onShowLoading();

    void onHideLoading();

    void onDataError();

    void onNetworkError(String errorLog);

    void onServerError();

    void onDataRefresh(List<VideoBean> videoList);
}
