/*
 * Drives a heat-statistics panel. The constructor builds the HeatPanel view and the HeatModel and
 * wires both back to this presenter, and keeps the owning panel presenter to pop this panel off
 * its stack and to pause or resume the base-line player. showPanel shows the view with a loading
 * indicator and asks the model for data; the model answers through onDataReady, which fills the
 * view and selects chart type 1. switchChartDataType reads lists from the model's current data and
 * sets tab states before the view redraws its chart. release drops model and view and nulls both
 * fields, which the guarded methods test before use.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.portraitv3.contracts.IHeatContract;
import com.iqiyi.qyplayercardview.portraitv3.data.HeatModel;
import com.iqiyi.qyplayercardview.portraitv3.data.IHeatModel;
import com.iqiyi.qyplayercardview.portraitv3.view.HeatPanel;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.registry.RegistryJsonBuilder;
import org.velreren.video.router.router.ActivityRouter;

public class HeatPresenter implements IHeatContract.IPresenter {
    private static final String TAG = "HeatPresenter";
    private Activity mActivity;
    private int mHashCode;
    private IHeatModel mHeatModel;
    /**
     * Owner of the panel stack, used here to remove this panel, to pause and resume the base-line
     * player and to broadcast the description-page event.
     */
    private IPanelPresenter mPanelPresenter;
    private IHeatContract.IView mHeatView;

    public HeatPresenter(int hashCode, Activity activity, IPanelPresenter panelP) {
        mHashCode = hashCode;
        mActivity = activity;
        mPanelPresenter = panelP;
        mHeatView = new HeatPanel(activity);
        mHeatView.setPresenter(this);
        // The model is built with this presenter as its callback, so fetched data comes back
        // through onDataReady.
        mHeatModel = new HeatModel(activity, this);
    }

    /**
     * Uses the album id unless it is empty or "0", and otherwise the tv id. For example, album "0"
     * with tv "123" gives "123", and album "55" gives "55".
     */
    private String getEntityId(PlayerHeatResult heatInfo) {
        String entityId = "";
        String tvId = heatInfo.getTvId();
        String albumId = heatInfo.getAlbumId();
        if (TextUtils.isEmpty(albumId) || albumId.equals("0")) {
            entityId = tvId;
        } else {
            entityId = albumId;
        }
        return entityId;
    }

    /**
     * Looks at the entry eight places from the end. A list of 10 entries checks index 2, and the
     * result is true when that value is "0". Any list of 7 or fewer entries counts as true. The
     * caller has already made sure the list is non-null and non-empty.
     */
    private boolean isVideoOnlineWithinAWeek(List<PlayerHeatResult.Entry> data) {
        return data.size() <= 7 || "0".equals(data.get(data.size() - 8).getValue());
    }

    /**
     * Both lists must be non-null and non-empty. Otherwise switchChartDataType leaves the view
     * unchanged.
     */
    private boolean shouldSwitchDataType(List<PlayerHeatResult.Entry> weakList, List<PlayerHeatResult.Entry> totalList) {
        // 7日数据和总数据都有
        return weakList != null && !weakList.isEmpty() && totalList != null && !totalList.isEmpty();
    }

    @Override
    public void hidePanel() {
        // Hides the panel with animation by default.
        hidePanel(true);
    }

    /**
     * Passes this presenter to the owner so that the owner drops this exact entry from its stack
     * after the view hides.
     */
    @Override
    public void hidePanel(boolean withAnimation) {
        if (mHeatView != null) {
            mHeatView.hide(withAnimation);
        }
        if (mPanelPresenter != null) {
            mPanelPresenter.removeFromStack(this);
        }
    }

    @Override
    public void jumpToRankPage() {
        if (mHeatModel != null) {
            PlayerHeatResult curHeatInfo = mHeatModel.getCurHeatData();
            if (curHeatInfo != null) {
                String tabEntityId = "";
                if (!TextUtils.isEmpty(curHeatInfo.getCid())) {
                    tabEntityId = curHeatInfo.getCid();
                }
                // The two integer arguments are passed through as given. tab_entity_id falls back
                // to an empty string when the cid is empty, and entity_id comes from getEntityId.
                RegistryJsonBuilder jsonBuilder = new RegistryJsonBuilder(100, 602)
                        .bizPlugin("qiyibase")
                        .addBizParams("tab_entity_id", tabEntityId)
                        .addBizParams("entity_id", getEntityId(curHeatInfo));
                String json = jsonBuilder.build();
                DebugLog.i(TAG, "registry json=", json);
                // beforeOpen pauses the base-line player and afterOpen starts it again. error and
                // notFound only log.
                ActivityRouter.getInstance().start(mActivity, json, new IRouteCallBack() {
                    @Override
                    public void afterOpen(Context context, String s) {
                        if (mPanelPresenter != null) {
                            mPanelPresenter.startBaseLinePlayer();
                        }
                    }

                    @Override
                    public void beforeOpen(Context context, String s) {
                        if (mPanelPresenter != null) {
                            mPanelPresenter.stopBaseLinePlayer();
                        }
                    }

                    @Override
                    public void error(Context context, String s, Throwable throwable) {
                        DebugLog.i(TAG, "Open rank page error, url=", s);
                        ExceptionUtils.printStackTrace(throwable);
                    }

                    @Override
                    public void notFound(Context context, String s) {
                        DebugLog.i(TAG, "Rank page not found, url=", s);
                    }
                });
            }
        }
    }

    /**
     * Hides the loading view and hands the bean to the view. Only when the chart data is valid,
     * tab 3 is shown if the season-total play-index list is non-empty, and chart type 1 is then
     * selected. switchChartDataType reads the model's current data, not heatBean.
     */
    @Override
    public void onDataReady(PlayerHeatResult heatBean) {
        if (mHeatView != null && heatBean != null) {
            mHeatView.showOrHideLoadingView(false);
            mHeatView.onDataReady(heatBean);
            if (heatBean.isCharDataValid()) {
                List<PlayerHeatResult.Entry> totalList = heatBean.getSeasonAllPlayIndexList();
                if (totalList != null && !totalList.isEmpty()) {
                    mHeatView.showOrHideTab(3, true);
                } else {
                    mHeatView.showOrHideTab(3, false);
                }
                switchChartDataType(1);
            }
        }
    }

    @Override
    public boolean onExternalEvent(int type, Object data) {
        // No external events are handled, so it always reports false.
        return false;
    }

    @Override
    public void openHeatDescriptionPage() {
        // This needs both the model and the owner. A non-empty description URL is wrapped for
        // half-height display without a share button and broadcast to the owner's listeners with
        // order 17.
        if (mHeatModel != null && mPanelPresenter != null) {
            PlayerHeatResult curHeatData = mHeatModel.getCurHeatData();
            if (curHeatData != null) {
                String descUrl = curHeatData.getHotDescriptionUrl();
                DebugLog.i(TAG, "Description page url=", descUrl);
                if (!TextUtils.isEmpty(descUrl)) {
                    CupidTransmitData transmitData = new CupidTransmitData();
                    transmitData.setUrl(descUrl);
                    transmitData.setShowHalf(true);
                    transmitData.setShowShare(false);
                    mPanelPresenter.broadCastEvent(17, transmitData);
                }
            }
        }
    }

    @Override
    public void release() {
        // Each field is nulled after its release, so later calls to requestHeatData and
        // switchChartDataType skip their work.
        if (mHeatModel != null) {
            mHeatModel.release();
            mHeatModel = null;
        }
        if (mHeatView != null) {
            mHeatView.release();
            mHeatView = null;
        }
    }

    @Override
    public void requestHeatData(String hardCodeTvId, String hardCodeAlbumId) {
        // Forwards the ids to the model. Once release has run, this does nothing.
        if (mHeatModel != null) {
            mHeatModel.requestHeatData(hardCodeTvId, hardCodeAlbumId);
        }
    }

    @Override
    public void showPanel(String hardCodeTvId, String hardCodeAlbumId) {
        // The order is to show the view, then show loading, then request data. The loading view is
        // cleared in onDataReady.
        mHeatView.show();
        mHeatView.showOrHideLoadingView(true);
        requestHeatData(hardCodeTvId, hardCodeAlbumId);
    }

    /**
     * Type 1 uses the hot lists, type 2 uses the play-index lists, and any other value uses the
     * season play-index lists. When both lists are present, the tab for the type is activated. Tab
     * 12 is shown only if the total list has more than 30 entries, so 31 shows it and 30 hides it.
     * Tab state 10 or 11 is then chosen by isVideoOnlineWithinAWeek on the recent list, before the
     * chart redraws.
     */
    @Override
    public void switchChartDataType(int type) {
        if (mHeatModel == null || mHeatModel.getCurHeatData() == null) {
            return;
        } else if (mHeatView == null) {
            return;
        }
        PlayerHeatResult curHeatInfo = mHeatModel.getCurHeatData();
        List<PlayerHeatResult.Entry> weakList = null;
        List<PlayerHeatResult.Entry> totalList = null;
        if (type == 1) {
            weakList = curHeatInfo.getNearlyHotList();
            totalList = curHeatInfo.getAllHotList();
        } else if (type == 2) {
            weakList = curHeatInfo.getNearlyPlayIndexList();
            totalList = curHeatInfo.getAllPlayIndexList();
        } else {
            weakList = curHeatInfo.getSeasonNearlyPlayIndexList();
            totalList = curHeatInfo.getSeasonAllPlayIndexList();
        }
        if (shouldSwitchDataType(weakList, totalList)) {
            mHeatView.changeTabState(type);
            if (totalList.size() <= 30) {
                mHeatView.showOrHideTab(12, false);
            } else {
                mHeatView.showOrHideTab(12, true);
            }
            if (isVideoOnlineWithinAWeek(weakList)) {
                mHeatView.changeTabState(10);
            } else {
                mHeatView.changeTabState(11);
            }
            mHeatView.switchChartData();
        }
    }
}
