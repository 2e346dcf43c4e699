/*
 * Presents the picture panel for a feed item. showPanel turns a card model or a click event into a
 * PictureParam through FeedDataV3Utils and shows it in the FeedPicturePanel created in the
 * constructor. browsePictureFullScreen opens PictureBrowseViewActivity, passing the same fields as
 * intent extras. hidePanel hides the view and removes this presenter from the panel stack. release
 * drops the activity and the view, after which show and browse calls do nothing beyond the
 * statistic.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.qyplayercardview.picturebrowse.PictureBrowseViewActivity;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IFeedPictureContracts;
import com.iqiyi.qyplayercardview.portraitv3.model.feed.PictureParam;
import com.iqiyi.qyplayercardview.portraitv3.utils.FeedDataV3Utils;
import com.iqiyi.qyplayercardview.portraitv3.view.FeedPicturePanel;
import com.iqiyi.qyplayercardview.util.FeedCardDataUtils;

import java.util.ArrayList;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.card.model.item._B;

/**
 * 短视频--图片Panle
 */
public class FeedPicturePresenter implements IFeedPictureContracts.IPresenter {
    private Activity mActivity;

    private IFeedPictureContracts.IView mFeedPictureView;

    private IPanelPresenter mPanelPresenter;

    public FeedPicturePresenter(Activity activity, IPanelPresenter panelPresenter) {
        mActivity = activity;
        mFeedPictureView = new FeedPicturePanel(activity);
        mFeedPictureView.setPresenter(this);
        mPanelPresenter = panelPresenter;
    }

    @Override
    public void browsePictureFullScreen(PictureParam pictureParam) {
        // The click statistic is sent first, even when no activity or param is available. Tab 0
        // reports the half-play page, and any other tab reports paopao_tab.
        StatisticsAnchorTool.onStatisticsClickFeedPicPanel(FeedCardDataUtils.getCurrentTab() == 0 ? LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY : "paopao_tab");
        if (mActivity != null && pictureParam != null) {
            Intent intent = new Intent(mActivity, PictureBrowseViewActivity.class);
            intent.putExtra("feedId", pictureParam.getFeedId());
            intent.putExtra("wallId", pictureParam.getWallId());
            intent.putExtra("currentUrl", pictureParam.getCurrentClickUrl());
            // These casts need ArrayList instances, and any other List type throws
            // ClassCastException here. A null list casts without error, and PictureParam starts
            // with an ArrayList by default.
            intent.putExtra("urls", (ArrayList<String>) pictureParam.getImagePaths());
            intent.putExtra("shape", (ArrayList<String>) pictureParam.getImageShapes());
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void release() {
        mActivity = null;
        if (mFeedPictureView != null) {
            mFeedPictureView.release();
            mFeedPictureView = null;
        }
    }

    @Override
    public void hidePanel() {
        if (mFeedPictureView != null) {
            if (mFeedPictureView.isShowing()) {
                mFeedPictureView.hide();
            }
        }
        // The stack is updated even if the view was already hidden or released.
        if (mPanelPresenter != null) {
            mPanelPresenter.removeFromStack(this);
        }
    }

    @Override
    public void showPanel(_B model) {
        if (model == null) {
            return;
        }
        // Both showPanel overloads share the same display step; only the source that gets parsed
        // differs.
        PictureParam pictureParam = FeedDataV3Utils.parsePictureParam(model);
        if (mFeedPictureView != null) {
            mFeedPictureView.show(pictureParam);
        }
    }

    @Override
    public void showPanel(EventData eventData) {
        if (eventData == null) {
            return;
        }
        PictureParam pictureParam = FeedDataV3Utils.parsePictureParam(eventData);
        if (mFeedPictureView != null) {
            mFeedPictureView.show(pictureParam);
        }
    }

    @Override
    public boolean onExternalEvent(int eventType, Object eventParam) {
        // External events are never consumed.
        return false;
    }
}
