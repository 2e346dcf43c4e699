package org.velreren.speaker.net;

import java.util.List;

/**
 * An IRequestView for the search screens; every state is ignored unless the screen overrides it.
 */
public abstract class SearchRequestView implements IRequestView {

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onDataError() {
    }

    @Override
    public void onNetworkError(String errorLog) {
    }

    @Override
    public void onServerError() {
    }

    @Override
    public void onDataRefresh(List<VideoBean> videoList) {
    }
}
