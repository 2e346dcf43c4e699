/*
 * Handles a click on a list row. It stores the row's star id as the player's current star and in
 * the repository's current StarInfo, then saves that choice under the album id. It then asks the
 * parent presenter to refresh its layout and progress, records a statistic and hides the panel.
 * The constructor builds the view and links it back to this presenter. The star id arrives as a
 * tag on the clicked view, set by the list adapter.
 */
package com.iqiyi.videoview.panelservice.lannedor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.data.OnlyYouRepository;
import com.iqiyi.videoview.panelservice.AbsRightPanelCommonPresenter;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.playerpresenter.IControlParentPresenter;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;
import org.teldetix.video.mode.util.StarInfoUtils;

public class RightPanelLanneDorPresenter extends AbsRightPanelCommonPresenter<RightPanelLanneDorContract.IPresenter> implements RightPanelLanneDorContract.IPresenter {
    private IControlParentPresenter mParentPresenter;
    private IVideoPlayerModel mVideoPlayerModel;

    public RightPanelLanneDorPresenter(Activity activity, ViewGroup anchorView, IControlParentPresenter parentPresenter, IVideoPlayerModel videoPlayerModel) {
        super(activity);
        mParentPresenter = parentPresenter;
        mVideoPlayerModel = videoPlayerModel;
        mView = new RightPanelLanneDorView(activity, anchorView, mVideoPlayerModel);
        mView.setPresenter(this);
    }

    /**
     * Resolves the name through the playing video's star map; any missing link gives an empty
     * name.
     */
    private String getCurrentStarName(String starId) {
        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo == null) {
            return "";
        }

        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        if (videoInfo == null) {
            return "";
        }

        StarInfoMap starInfoMap = videoInfo.getStarInfoMap();
        if (starInfoMap == null) {
            return "";
        }

        return starInfoMap.getCurrentStarName(starId);
    }

    /**
     * 保存rc
     */
    private void saveRecord(String starId) {
        // Reads the StarInfo just filled by updateCurrentStarInfo; if any link is missing nothing
        // is saved.
        OnlyYouRepository repository = (OnlyYouRepository) mVideoPlayerModel.getLanneDorRepository();
        if (repository == null) {
            return;
        }
        StarInfo starInfo = repository.getCurrentStarInfo();
        if (starInfo == null) {
            return;
        }
        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        if (albumInfo == null) {
            return;
        }

        StarInfoUtils.saveRC(mActivity.getApplicationContext(), albumInfo.getId(), starId, starInfo.getName());
    }

    private void statisticOnLanneDorItemClicked() {
        mVideoPlayerModel.updateStatistics(78, String.valueOf(1));
    }

    /**
     * Changes the repository's existing StarInfo in place, or creates one if none is set, then
     * stores it back. An empty id from the full-video row leaves an empty current id, which the
     * adapter shows as row 0 selected.
     */
    private void updateCurrentStarInfo(String starId) {
        OnlyYouRepository repository = (OnlyYouRepository) mVideoPlayerModel.getLanneDorRepository();
        StarInfo starInfo = repository.getCurrentStarInfo();
        if (starInfo == null) {
            starInfo = new StarInfo();
        }
        starInfo.setId(starId);
        starInfo.setName(getCurrentStarName(starId));

        repository.setCurrentStarInfo(starInfo);
    }

    private void updateStarId(String starId) {
        mVideoPlayerModel.setLanneDorStarId(starId);
    }

    @Override
    public void hidePanelWithAnim() {
        if (mPanelManager != null) {
            mPanelManager.hidePanel(true);
        }
    }

    @Override
    public void onItemClick(View view) {
        // Row 0 carries an empty String tag, so it passes this check and resets the star to empty.
        // A null model returns before the panel hides; otherwise the panel hides whether or not
        // the tag was a String.
        Object tag = view.getTag(R.id.tag_key_only_you_item_star_id);
        if (tag instanceof String) {
            if (mVideoPlayerModel == null) {
                return;
            }
            String starId = (String) tag;
            updateStarId(starId);
            // Must come before saveRecord, which reads the StarInfo updated here.
            updateCurrentStarInfo(starId);
            saveRecord(starId);
            if (mParentPresenter != null) {
                mParentPresenter.updateLanneDorLayout();
                mParentPresenter.updateLanneDorProgress();
            }
            statisticOnLanneDorItemClicked();
        }
        hidePanelWithAnim();
    }
}
