/*
 * Carries out the hot-play tabs request for one feed, video and category and turns the response
 * into a Page for its listener. onRun returns null early when the job is cancelled or no network
 * is available; otherwise it runs the request and parses a non-empty response. The listener gets
 * the result in onPostExecutor and null in onCancel, and HotPlayCardPreload treats anything but a
 * Page as failure.
 */
package org.teldetix.video.playerpreload.hotplay.card;

import com.iqiyi.videoplayer.detail.data.request.HotPlayerTabsRequest;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.context.QyContext;

public class HotPlayCardPreloadJob extends PlayerJob {

    private final String mFeedId;
    private final String mTvid;
    private final String mFromCategoryId;
    private final IHotPlayCardPreloadJobListener mListener;

    protected HotPlayCardPreloadJob(final String feedId, final String tvId, final String fromCategoryId, final IHotPlayCardPreloadJobListener listener) {
        super(501);
        mFeedId = feedId;
        mTvid = tvId;
        mFromCategoryId = fromCategoryId;
        mListener = listener;
    }

    @Override
    protected void onCancel() {
        if (mListener != null) {
            mListener.onComplete(null);
        }
    }

    private Object executeHotPlayCardRequest() {
        HotPlayerTabsRequest.RequestParams requestParams = new HotPlayerTabsRequest.RequestParams();
        // A null feed id is sent as an empty string, while the video and category ids go through
        // as given.
        requestParams.feed_id = mFeedId == null ? "" : mFeedId;
        requestParams.tv_id = mTvid;
        requestParams.fromCategoryId = mFromCategoryId;
        HotPlayerTabsRequest request = new HotPlayerTabsRequest();
        request.setMaxRetries(3);
        request.setConnectionTimeout(3000);
        String result = (String) PlayerRequestManager.execute(QyContext.sAppContext, request, requestParams);
        // The cancel flag is checked again after the request returns, so a job cancelled
        // mid-request yields null rather than a parsed page.
        if (!isCancel && !StringUtils.isEmpty(result)) {
            return GsonParser.getInstance().parse(result, Page.class);
        } else {
            return null;
        }
    }

    @Override
    public void onPostExecutor(final Object result) {
        if (mListener != null) {
            mListener.onComplete(result);
        }
    }

    @Override
    public Object onRun(final Object[] objects) {
        if (isCancel) {
            return null;
        }
        if (!NetWorkTypeUtils.isNetAvailable(QyContext.sAppContext)) {
            return null;
        }
        return executeHotPlayCardRequest();
    }

    /**
     * Receives the parsed Page, or null when the job was cancelled, had no network or got an empty
     * response.
     */
    public interface IHotPlayCardPreloadJobListener {
        void onComplete(Object o);
    }
}
