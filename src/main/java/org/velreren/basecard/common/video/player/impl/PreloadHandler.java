/*
 * Works out which videos to preload when run, either from an anchor video or from a list position,
 * on a background job. setNewPreloadFirstPosition stores the list view and reports whether the
 * position changed, and setPreloadAnchorVideoData queues an anchor. run() does nothing unless the
 * position changed since the last run or an anchor is pending. The posted job asks the manager for
 * up to CardSwitch.getFeedPreloadVideoCount() videos and passes them to addPreloadList. The job
 * reads these fields when it executes, not when it is posted.
 */
package org.velreren.basecard.common.video.player.impl;

import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/*
 *  处理预加载的逻辑，预加载可能从锚点数据开始，也可能从列表中的位置开始
 *  预加载起始位置变化或设置了锚点数据时执行一次
 */
public class PreloadHandler implements Runnable {
    private static final String TAG = "PreloadHandler";
    /**
     * Position that was current at the last run(); comparing it with mNewPreloadFirstPosition
     * stops repeated runs from reloading the same range.
     */
    private int mOldPreloadFirstPosition = -1;
    private int mNewPreloadFirstPosition = -1;
    private ViewGroup mViewGroup;
    private CardVideoData preloadAnchorVideoData; //锚点播放数据
    private AbsCardVideoManager mCardVideoManager;

    PreloadHandler(AbsCardVideoManager videoManager) {
        this.mCardVideoManager = videoManager;
    }

    @Override
    public void run() {
        if (mNewPreloadFirstPosition == mOldPreloadFirstPosition && preloadAnchorVideoData == null) {
            return;
        }
        // Recorded before posting so another run() with an unchanged position returns early even
        // if the job has not executed yet.
        mOldPreloadFirstPosition = mNewPreloadFirstPosition;
        if (mCardVideoManager != null) {
            JobManagerUtils.postRunnable(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    CardLog.e(TAG, "Preload: ", mNewPreloadFirstPosition);
                    List<CardVideoData> videoDatas;
                    // The anchor is used only when the new position is 0 or less; a pending anchor
                    // with a positive position is discarded in the other branch and the list
                    // position is used.
                    if (preloadAnchorVideoData != null && mNewPreloadFirstPosition <= 0) {
                        //从锚点播放，那么只执行一次
                        CardVideoData item = preloadAnchorVideoData;
                        // Clearing the anchor makes anchor-based preloading happen once per
                        // setPreloadAnchorVideoData call.
                        preloadAnchorVideoData = null;
                        int preloadSize = CardSwitch.getFeedPreloadVideoCount();
                        videoDatas = mCardVideoManager.getPreLoadVideoData(item, preloadSize);
                    } else {
                        //按列表中的位置进行预加载
                        preloadAnchorVideoData = null;
                        int preloadSize = CardSwitch.getFeedPreloadVideoCount();
                        videoDatas = mCardVideoManager.getVideoDataInRange(mViewGroup, mNewPreloadFirstPosition, preloadSize);
                    }

                    mCardVideoManager.addPreloadList(videoDatas);
                }
            }, "PreloadHandler");

        }

    }

    /**
     * Always stores the view group, but returns true only when the position differs from the last
     * one set, telling the caller whether a run is needed.
     */
    public boolean setNewPreloadFirstPosition(ViewGroup viewGroup, int newPreloadFirstPosition) {
        boolean needInvoke = false;
        this.mViewGroup = viewGroup;
        if (mNewPreloadFirstPosition != newPreloadFirstPosition) {
            mNewPreloadFirstPosition = newPreloadFirstPosition;
            //变化了
            needInvoke = true;
        }
        return needInvoke;
    }

    public void setPreloadAnchorVideoData(CardVideoData preloadAnchorVideoData) {
        this.preloadAnchorVideoData = preloadAnchorVideoData;
    }
}
