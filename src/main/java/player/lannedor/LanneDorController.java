/*
 * Runs star-segment playback for the player. On movie start, when the preference enables it,
 * loadViewPointData gathers segments keyed by star tag. They come from the video view's JSON or
 * from a finished download's slice file, and are stored with the chosen tag in the player's
 * ViewPointInfo before the view refreshes progress and layout. Seek-bar progress is matched
 * against the chosen tag's segments to show a tip once as a segment nears its end. The activity is
 * held weakly, and release, onMovieStart and onProgressChangedFromSeekBar return early once it is
 * gone.
 */
package player.lannedor;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.StringResIds;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import app.dialog2.ToastHelper;
import app.player.bridge.DownloadAdapterHelper;

import fileio.IoUtils;

import playerdata2.ViewPointInfo;

import player.core.PlayerModel;
import player.core.PlayerPresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.ViewPoint;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadObject;

public class LanneDorController implements LanneDorControl {
    private static final String TAG = "LanneDorController";
    private WeakReference<Activity> activityRef;
    private PlayerPresenter lanneDorView;
    private PlayerModel playerProxy;
    /**
     * Read once at construction from the star_view_point preference, defaulting to "1" (enabled);
     * later changes to the preference are not seen by this instance.
     */
    private boolean lanneDorEnabled;
    /**
     * Segment that last produced the end tip, so progress updates within that same segment do not
     * show it again.
     */
    private ViewPoint lastViewPoint;

    public LanneDorController(Activity activity, PlayerPresenter lanneDorView, PlayerModel playerProxy) {
        this.activityRef = new WeakReference<>(activity);
        this.lanneDorView = lanneDorView;
        this.playerProxy = playerProxy;
        this.lanneDorEnabled = SharedPreferencesFactory.get(activity, "star_view_point", "1").equals("1");
    }

    /**
     * Bounds are inclusive at both ends and the first match in list order wins: with [10,40] and
     * [40,90], second 40 returns the first. Returns null when no segment covers the time.
     */
    private ViewPoint findViewPoint(List<ViewPoint> viewPointList, int timeSeconds) {
        for (ViewPoint vp : viewPointList) {
            if (timeSeconds >= vp.getSp() && timeSeconds <= vp.getEp()) {
                return vp;
            }
        }
        return null;
    }

    /**
     * Expects an array of objects, each with a tag under sl and a segment list under vl; each
     * segment holds sp and ep as strings parsed into numbers. Entries that are not objects or lack
     * either key are skipped. A repeated tag replaces the earlier list, and the LinkedHashMap
     * keeps input order. A JSONException stops parsing and returns what was built so far; a null
     * array gives null.
     */
    private Map<String, List<ViewPoint>> parseViewPoints(JSONArray jsonData) {
        if (jsonData == null) {
            return null;
        }
        Map<String, List<ViewPoint>> viewPoints = new LinkedHashMap<>();
        try {
            for (int i=0; i<jsonData.length(); i++) {
                JSONObject slObj = jsonData.optJSONObject(i);
                if (slObj == null || !slObj.has("sl") || !slObj.has("vl")) {
                    continue;
                }
                JSONArray vlArray = slObj.getJSONArray("vl");
                List<ViewPoint> viewPointList = new ArrayList<>();
                for (int j=0; j<vlArray.length(); j++) {
                    ViewPoint viewPoint = new ViewPoint();
                    JSONObject vpObj = vlArray.getJSONObject(j);
                    viewPoint.setSp(NumberUtils.toInt(vpObj.optString("sp")));
                    viewPoint.setEp(NumberUtils.toInt(vpObj.optString("ep")));
                    viewPointList.add(viewPoint);
                }
                viewPoints.put(slObj.optString("sl"), viewPointList);
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "Parse exception, view point data=", jsonData);
        }
        return viewPoints;
    }

    /**
     * starIds is the selected tag; its stars' names are joined by & and formatted into the
     * segment-end tip string, and nothing shows if the activity is gone.
     */
    private void showStarNames(String starIds) {
        PlayerInfo playerInfo = playerProxy.getCurrentPlayerInfo();
        String starNames = StarAvatarUtils.buildStarNames(playerInfo, starIds);
        if (activityRef != null && activityRef.get() != null) {
            String text = activityRef.get().getString(StringResIds.only_you_segment_end_tip, starNames);
            ToastHelper.showTextToast(activityRef.get(), text);
        }

    }

    /**
     * starInfo is a ##-separated id list, and starNameAndImg maps image URL to encoded name. For
     * each id, every URL containing that id adds a StarInfo with the decoded name, keyed by id, so
     * a later match overwrites an earlier one.
     */
    private void collectStarInfo(Map<String, StarInfo> starInfos, String starInfo, Map<String, String> starNameAndImg) {
        if (StringUtils2.isEmpty(starInfo) || CollectionUtils.isEmptyMap(starNameAndImg)) {
            return;
        }
        String[] starIdAndSourceIds = starInfo.split("##");
        for (String starId : starIdAndSourceIds) {
            for (Map.Entry<String, String> nameAndImg : starNameAndImg.entrySet()) {
                String img = nameAndImg.getKey() == null ? "" : nameAndImg.getKey();
                if (img.contains(starId)) {
                    StarInfo entity = new StarInfo();
                    entity.setId(starId);
                    entity.setAvatarUrl(img);
                    entity.setName(URLDecoder.decode(nameAndImg.getValue()));
                    starInfos.put(entity.getId(), entity);
                }
            }
        }
    }

    /**
     * Online JSON from the video view takes precedence. Only without it is a finished download
     * consulted, and only if it supports star data. viewPoints may end up null and is stored
     * regardless. The tag read from getStatisticValue is kept only if the map has segments for it;
     * otherwise it is cleared and a toast says the full video will play. With no tag, the stored
     * tag is cleared as well.
     */
    private void loadViewPointData() {
        QYVideoView videoView = playerProxy.getQYVideoView();
        if (videoView == null) {
            return;
        }
        Map<String, List<ViewPoint>> viewPoints = null;
        JSONArray jsonData = videoView.getLanneDorJson();
        if (jsonData != null) {
            viewPoints = parseViewPoints(jsonData);
        } else {
            PlayerInfo playerInfo = playerProxy.getCurrentPlayerInfo();
            Map<String, StarInfo> starInfos = StarAvatarUtils.getStarInfos(playerInfo);
            if (starInfos == null) {
                starInfos = new HashMap<>();
            }
            String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            DownloadObject object = DownloadAdapterHelper.getFinishedDownloadObjectFromCache(albumId, tvId);
            if (object != null && object.supportStar) {
                collectStarInfo(starInfos, object.starInfo, object.getStarNameAndImg());
                String jsonText = IoUtils.readFileToString(new File(object.getStarSliceFilePath()), null);
                try {
                    jsonData = new JSONArray(jsonText);
                    viewPoints = parseViewPoints(jsonData);
                } catch (JSONException e) {
                    // A parse failure leaves viewPoints null, so the repository ends up with no
                    // segments.
                    DebugLog.e(TAG, "Parse view point data from download fail");
                }
            }
        }
        ViewPointInfo lanneDorInfo = playerProxy.getLanneDorRepository();

        lanneDorInfo.setViewPoints(viewPoints);
        String tag = playerProxy.getStatisticValue(13, "{}");
        if (!TextUtils.isEmpty(tag)) {
            if (CollectionUtils.isEmptyMap(viewPoints) || !viewPoints.containsKey(tag)) {
                lanneDorInfo.setTag("");
                if (activityRef != null && activityRef.get() != null) {
                    ToastHelper.showTextToast(activityRef.get(), "本集无所选片段，将播放完整视频");
                }
            } else {
                lanneDorInfo.setTag(tag);
                this.playerProxy.updateStatistics(78, String.valueOf(1));
            }
        } else {
            lanneDorInfo.setTag("");
        }
    }

    @Override
    public void release() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Clears the statistic tag only while the feature is enabled, and only if the activity is
        // still alive.
        if ((playerProxy != null) && isLanneDorEnabled()) {
            playerProxy.setStatisticTag("");
        }
    }

    @Override
    public void refreshLanneDor() {
        if (lanneDorView != null) {
            lanneDorView.updateLanneDorLayout();
        }
    }

    @Override
    public boolean isLanneDorEnabled() {
        return this.lanneDorEnabled;
    }

    @Override
    public void onMovieStart() {
        if (activityRef == null || activityRef.get() == null || playerProxy == null) {
            return;
        }
        // Segments and tag are loaded before the view updates, so progress and layout reflect the
        // new movie.
        if (isLanneDorEnabled()) {
            loadViewPointData();
            if (lanneDorView != null) {
                lanneDorView.updateLanneDorProgress();
                lanneDorView.updateLanneDorLayout();
            }
        }
    }

    @Override
    public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        DebugLog.d(TAG, "onProgressChangedFromSeekBar(), progress=", progress, ", fromUser=", fromUser);
        if (activityRef == null || activityRef.get() == null || playerProxy == null) {
            return;
        }
        if ((lanneDorView != null) && isLanneDorEnabled()) {
            ViewPointInfo lanneDorInfo = playerProxy.getLanneDorRepository();
            if (lanneDorInfo == null) {
                return;
            }
            Map<String, List<ViewPoint>> viewPoints = lanneDorInfo.getViewPoints();
            if (CollectionUtils.isEmptyMap(viewPoints)) {
                return;
            }
            String tag = lanneDorInfo.getTag();
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            List<ViewPoint> viewPoint = viewPoints.get(tag);
            if (CollectionUtils.isEmptyList(viewPoint)) {
                return;
            }
            // Divided by 1000 into the seconds that segment bounds use: 88500 becomes 88.
            int progressSec = progress / 1000;
            ViewPoint vp = findViewPoint(viewPoint, progressSec);
            // Notify once when a segment (other than the last) is about to end
            if ((vp != null) && (vp != lastViewPoint) && (viewPoint.indexOf(vp) < viewPoint.size() - 1)) {
                // Fires within 2 seconds of the segment end, and only for segments longer than 5
                // seconds. For [60,90], second 88 shows the tip since 88 + 2 >= 90 and 30 > 5, and
                // seconds 89 and 90 stay silent because lastViewPoint now matches.
                if ((progressSec + 2 >= vp.getEp()) && (vp.getEp() - vp.getSp() > 5)) {
                    showStarNames(tag);
                    lastViewPoint = vp;
                }
            }
        }
    }

}
