/*
 * Runs the movie-rating panel. showPanel either renders a given rating bean or, when the bean asks
 * for a refresh, shows loading and registers for fresh rating info for its tv id and the passport
 * user id. Fresh results are stamped with the requested tv id, posted on the card event bus and
 * rendered on the UI thread. submitMyRating sends the score and switches the view to sharing
 * content. shareMyRating hands a ShareBean to the share module and closes the owner's panel when
 * sharing reports result code 1.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;

import com.iqiyi.qyplayercardview.portraitv3.contracts.IRateMovieContracts;
import com.iqiyi.qyplayercardview.portraitv3.view.RateMoviePanel;
import com.iqiyi.qyplayercardview.request.MovieRatingInfoRequest;
import com.iqiyi.qyplayercardview.request.MovieRatingSubmitRequest;
import com.iqiyi.qyplayercardview.util.MovieRatingProxyHelper;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.video.module.icommunication.ModuleManager;

public class RateMoviePresenter implements IRateMovieContracts.IPresenter {
    private static final String TAG = "RateMoviePresenter";
    private Activity mActivity;
    private int mHashCode;
    private IRateMovieContracts.IView mView;
    private IPanelPresenter mPanelPresenter;
    /**
     * Sent as the third request parameter when a score is submitted.
     */
    private static final int TYPE_PORTRAIT_SCORE = 2;

    public RateMoviePresenter(Activity activity, int hashCode, IPanelPresenter panelPresenter) {
        mActivity = activity;
        mPanelPresenter = panelPresenter;
        mHashCode = hashCode;
        // The view is built with this presenter and the hash code, and the hash code is used only
        // here.
        mView = new RateMoviePanel(mActivity, mHashCode, this);
    }

    /**
     * A null bean, or one without video, skips the tv-id stamping and the bus post, but is still
     * handed to the view. The tv id is overwritten with the requested one so that bus listeners
     * see the id that was asked for.
     */
    private void renderContent(MovieRatingInfoRequest.ResponseBean bean, final String hardCodeTvId) {
        if (bean != null && bean.getVideo() != null) {
            //用请求时的tvid填充
            bean.getVideo().setTvId(hardCodeTvId);
            notifyOutsideNewBean(bean);
        }
        if (mView != null) {
            mView.renderContent(bean);
        }
    }

    /**
     * The response may arrive on any thread. On the main thread it renders at once; otherwise it
     * is posted with runOnUiThread. Once release has nulled the activity, off-thread results are
     * dropped.
     */
    private void requestMovieRateInfo(final String hardCodeTvId, String userId) {
        MovieRatingProxyHelper.registerResponse(hardCodeTvId, userId,
                new MovieRatingProxyHelper.IMovieRatingProxyResponse() {
                    @Override
                    public void returnMovieRatingInfo(String tvId, final MovieRatingInfoRequest.ResponseBean responseBean) {
                        if (PlayTools.isMainThread()) {
                            renderContent(responseBean, hardCodeTvId);
                        } else {
                            if (mActivity == null) {
                                return;
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderContent(responseBean, hardCodeTvId);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void hidePanel() {
        if (mView != null) {
            mView.hide();
        }
        if (mPanelPresenter != null) {
            mPanelPresenter.removeFromStack(RateMoviePresenter.this);
        }
    }

    @Override
    public void notifyOutsideNewBean(MovieRatingInfoRequest.ResponseBean bean) {
        // Lets other card components listening on the event bus pick up the updated rating bean.
        CardEventBusManager.getInstance().post(bean);
    }

    @Override
    public boolean onExternalEvent(int type, Object data) {
        return false;
    }

    @Override
    public void release() {
        // Clearing the activity first makes late rating callbacks that arrive off the main thread
        // return without rendering.
        mActivity = null;
        if (mView != null) {
            mView.release();
            mView = null;
        }
    }

    @Override
    public void shareMyRating(String bitmapUrl, int platformType, String c1, String r, String hardCodeTvId) {
        // The share carries the image URL, orientation, c1, r and tv id along with fixed page and
        // block tags.
        ShareBean shareBean = new ShareBean();
        shareBean.context = mActivity;
        shareBean.setShrtp("3");
        shareBean.setShareType(3);
        shareBean.setRpage("half_ply");
        shareBean.setBlock("score_share");
        shareBean.setBitmapUrl(bitmapUrl);
        shareBean.setLandscape(ScreenTool.isLandScape(mActivity));
        shareBean.setC1(c1);
        shareBean.setR(r);
        shareBean.setTvid(hardCodeTvId);
        shareBean.setPlatform("paopao");
        // A result code of 1 closes the panel through the owner's hidePanel, not through this
        // presenter's.
        shareBean.setShareResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int i, String s, String s1) {
                if (i == 1) {
                    //关闭面板
                    mPanelPresenter.hidePanel();
                }
            }
        });
        // platformType 0 keeps the first id, 1 selects the second and 2 the third. Any other value
        // keeps the default set just above.
        switch (platformType) {
            case 0:
                shareBean.setPlatform("paopao");
                break;
            case 1:
                shareBean.setPlatform("wechat");
                break;
            case 2:
                shareBean.setPlatform("wechatpyq");
                break;
            default:
        }
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }

    @Override
    public void showPanel(MovieRatingInfoRequest.ResponseBean bean) {
        if (mView != null) {
            // The bean must be non-null. For a refresh it must also carry video data, whose tv id
            // is requested. The view is shown in both branches, after loading or content is set.
            if (bean.isNeedRequestAgain()) {
                mView.showLoading();
                requestMovieRateInfo(bean.getVideo().getTvId(), PlayerPassportUtils.getUserId());
            } else {
                mView.renderContent(bean);
            }
            mView.show();
        }
    }

    @Override
    public void submitMyRating(String hardCodeTvId, final int score) {
        // The submission result is only logged. Nothing in the view depends on it.
        PlayerRequestManager.sendRequest(mActivity,
                new MovieRatingSubmitRequest(),
                new IPlayerRequestCallBack<MovieRatingSubmitRequest.ResponseBean>() {
                    @Override
                    public void onFail(int i, Object o) {
                        DebugLog.i(TAG, "submitFailed", i, "");
                    }

                    @Override
                    public void onSuccess(int i, MovieRatingSubmitRequest.ResponseBean responseBean) {
                        DebugLog.i(TAG, "submitSuccess", responseBean);
                    }
                },
                MovieRatingSubmitRequest.ResponseParser.getInstance(),
                new MovieRatingSubmitRequest.RequestParams(hardCodeTvId, score / 2f, TYPE_PORTRAIT_SCORE));
        if (mView != null) {
            // The view switches to sharing content right after the request is sent, without
            // waiting for its result.
            mView.showSharingContent();
        }
    }

}
