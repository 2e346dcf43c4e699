/*
 * Drives the LanneDor feature for a player page: on init it gives the model the star id for the
 * album, on movie start it builds the current StarInfo and StarViewPoint and pushes them into the
 * model's repository, and on a switch to landscape it asks the presenter to refresh the LanneDor
 * progress. Whether the feature runs is read once from shared preferences at construction. Every
 * hook returns early while it is off or when the activity or model is missing.
 */
package com.iqiyi.videoview.module.lannedor;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.data.IOnlyYouRepository;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import java.io.File;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarViewPoint;
import org.teldetix.video.mode.util.StarInfoUtils;
import org.teldetix.video.mode.util.StarViewPointUtils;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.json.JSONArray;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadObject;

public class LanneDorController implements ILanneDorController {
    private static final String SP_KEY_STAR_VIEW_POINT = "star_view_point";

    private Activity mActivity;
    private IVideoPlayerContract.Presenter mVideoPlayerPresenter;
    private IVideoPlayerModel mVideoPlayerModel;
    private boolean mEnabled;

    public LanneDorController(Activity activity,
                             IVideoPlayerContract.Presenter videoPlayerPresenter,
                             IVideoPlayerModel videoPlayerModel) {
        mActivity = activity;
        mVideoPlayerPresenter = videoPlayerPresenter;
        mVideoPlayerModel = videoPlayerModel;
        // The flag is fixed here: only the stored string "1" enables the feature, the default "0"
        // or any other value disables it, and later preference changes are not seen by this
        // instance.
        mEnabled = SharedPreferencesFactory.get(mActivity, SP_KEY_STAR_VIEW_POINT, "0").equals("1");
    }

    private void statisticLanneDorIfOpened(StarViewPoint starViewPoint) {
        // Asks the player for a time string through command 13 and records the statistic only when
        // that exact string is a key of the parsed view points map.
        String time = mVideoPlayerModel.invokeQYPlayerCommand(13, "{}");

        if (starViewPoint.starViewPointsMap.get(time) != null) {
            mVideoPlayerModel.updateStatistics(78, String.valueOf(1));
        }
    }

    private void updateCurrentStarInfo(PlayerInfo playerInfo) {
        IOnlyYouRepository repository = mVideoPlayerModel.getLanneDorRepository();
        if (repository != null) {
            StarInfo starInfo = new StarInfo();
            // Id and name are both resolved from the album id; the new StarInfo replaces the
            // repository's current one.
            starInfo.setId(StarInfoUtils.getStarIdFromRC(mActivity, PlayerInfoUtils.getAlbumId(playerInfo)));
            starInfo.setName(StarInfoUtils.getStarNameFromRC(mActivity, PlayerInfoUtils.getAlbumId(playerInfo)));
            repository.setCurrentStarInfo(starInfo);
        }
    }

    private void updateCurrentStartViewPoint(PlayerInfo playerInfo) {
        IOnlyYouRepository repository = mVideoPlayerModel.getLanneDorRepository();
        if (repository == null) {
            return;
        }

        StarViewPoint starViewPoint = new StarViewPoint();
        // Online videos parse view points from the QYVideoView's movie JSON, downloaded videos
        // read them from the finished download's slice file, and any other kind leaves the
        // StarViewPoint empty.
        if (PlayerInfoUtils.isOnlineVideo(playerInfo)) {
            QYVideoView videoView = mVideoPlayerModel.getQYVideoView();
            if (videoView != null) {
                StarViewPointUtils.parseStarViewPoint(starViewPoint, videoView.getMovieJson());
            }
        } else if (PlayerInfoUtils.isDownLoadVideo(playerInfo)) {
            DownloadObject object = DownloadModuleHelper.getFinishedDownloadObjectFromCache(
                    PlayerInfoUtils.getAlbumId(playerInfo),
                    PlayerInfoUtils.getTvId(playerInfo));
            if (object != null && object.supportStar) {
                // Merges the download's star names, images and star info into the current video's
                // StarInfoMap before the slice file is parsed.
                StarInfoUtils.updateStarInfoMapFromDownload(
                        playerInfo.getVideoInfo().getStarInfoMap(),
                        object.getStarNameAndImg(),
                        object.starInfo);

                String content = FileUtils.file2String(new File(object.getStarSliceFilePath()), null);
                // A missing file or malformed JSON is caught and printed, so the repository still
                // receives whatever was parsed, possibly nothing.
                try {
                    StarViewPointUtils.parseStarViewPointsSlice(starViewPoint, new JSONArray(content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whenever the repository exists, so earlier view points are overwritten even when
        // nothing was parsed.
        repository.updateStarViewPoint(starViewPoint);

        /**
         * 统计观点按钮显示数据
         */
        statisticLanneDorIfOpened(starViewPoint);
    }

    @Override
    public boolean isLanneDorEnabled() {
        return mEnabled;
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mActivity == null || mVideoPlayerModel == null) {
            return;
        }

        if (!isLanneDorEnabled()) {
            return;
        }

        // Portrait changes do nothing; only a switch to landscape refreshes the progress.
        if (isLandscape) {
            mVideoPlayerPresenter.updateLanneDorProgress();
        }
    }

    @Override
    public void onInitFinish() {
        if (mActivity == null || mVideoPlayerModel == null) {
            return;
        }

        if (!isLanneDorEnabled()) {
            return;
        }

        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return;
        }

        // The star id is taken from the album info's id; without player info or album info the
        // model is not updated.
        String starId = StarInfoUtils.getStarIdFromRC(mActivity, playerInfo.getAlbumInfo().getId());
        mVideoPlayerModel.setLanneDorStarId(starId);
    }

    @Override
    public void onMovieStart() {
        if (mActivity == null || mVideoPlayerModel == null) {
            return;
        }

        if (!isLanneDorEnabled()) {
            return;
        }

        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo.getVideoInfo() == null || playerInfo.getAlbumInfo() == null) {
            return;
        }

        // Star info is set before the view points are parsed, and the presenter refresh runs last
        // so it sees both.
        updateCurrentStarInfo(playerInfo);
        updateCurrentStartViewPoint(playerInfo);
        if (mVideoPlayerPresenter != null) {
            mVideoPlayerPresenter.updateLanneDorProgress();
        }
    }
}
