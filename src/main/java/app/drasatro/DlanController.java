/*
 * Bridges a local video player and a separate cast module by passing integer-coded actions in both
 * directions. pushToDlan sends the module a bean that carries the activity, the player hashcode,
 * two anchor views and a new DlanCallback. The module then calls that callback to drive the local
 * player, to query its state, or to get a Qimo describing what is playing. Calls out to the module
 * go through an ActionHandler, which exists only after the callback receives action 32784; before
 * that, the outward methods do nothing or return false. Every action carries the player hashcode
 * so the module and helpers can tell player instances apart.
 */
package app.drasatro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.AutoReplayManager;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.PlaylistManager;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import player.core.PlayerPresenter;

import hessian.Qimo;

import java.lang.ref.WeakReference;

import app.player.bridge.DlanHelper;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.CommonStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.player2.DlanPlayDataCenter;

import app.cast.PlayerUtils;

import player.module.AudioFocusManager;
import player.module.SpeakerPlayerDataCenter;

import cast.control.PlayerControlListener;

import dlan.module.ActionHandler;

import app.data.Invoker;

/**
 * The listener and presenter are set at construction and nothing here reassigns them; the
 * presenter's model supplies the hashcode sent with every action.
 */
public class DlanController {
    private PlayerControlListener playerControlListener;
    private PlayerPresenter playerPresenter;

    /**
     * Held weakly so the controller does not keep the activity alive. Once the activity is
     * collected, get() returns null, and that null is passed on unchanged to the bean context and
     * the webview call.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set only by the callback on action 32784 and null until then, so every forwarding method
     * below is a no-op before that point.
     */
    private ActionHandler actionHandler;

    public DlanController(Activity activity,  PlayerControlListener playerControlListener, PlayerPresenter playerPresenter){
        this.activityRef = new WeakReference<>(activity);
        this.playerControlListener = playerControlListener;
        this.playerPresenter = playerPresenter;
    }

    /**
     * Reads the hashcode fresh on each call rather than caching it. It returns 0 when the
     * presenter or its model is missing, so actions sent before the model exists are keyed 0.
     */
    private int getPlayerHashcode(){
        int hashcode = 0;
        if(playerPresenter != null && playerPresenter.getVideoPlayerModel() != null){
            hashcode = playerPresenter.getVideoPlayerModel().getHashcode();
        }
        return hashcode;
    }

    /**
     * Builds one bean per call and registers a new DlanCallback with it, so each push gives the
     * module a fresh callback bound to this controller's fields. The two anchor views are stored
     * under the keys "portraitAnchorView" and "landAnchorView".
     */
    public void pushToDlan(ViewGroup portraitAnchorView,ViewGroup landAnchorView) {
        try {
            ICommunication iCommunication = ModuleManager.getInstance().getDlanModule();
            DlanExBeanNew bean = DlanExBeanNew.obtain(100);
            bean.setContext(activityRef.get());
            bean.setmHashCode(getPlayerHashcode());
            bean.setFromThirdParty(true);
            bean.setmPlayDlabCallback(new DlanCallback());
            bean.addAnchorView("portraitAnchorView", portraitAnchorView);
            bean.addAnchorView("landAnchorView", landAnchorView);
            iCommunication.sendDataToModule(bean);
        } catch (Exception ex) {
            // In debug builds the exception is rethrown so it surfaces at once; in other builds it
            // is only printed and the push is dropped.
            if (DebugLog.isDebug()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    public boolean isDlanMode() {
        // Delegates to DlanHelper, keyed by the current hashcode, so this check works even before
        // an ActionHandler is registered.
        return DlanHelper.isDlanMode(getPlayerHashcode());
    }

    public boolean isPlaying(){
        // Returns false while no ActionHandler is registered. Otherwise the handler's result is
        // unboxed, so it must be a non-null Boolean.
        if (actionHandler != null) {
            return (boolean) actionHandler.handleAction(524289, getPlayerHashcode());
        }
        return false;
    }

    public void onPlayStart(){
        // Each on-play method forwards a fixed action code with only the hashcode. Calls made
        // before the handler arrives are dropped, not queued.
        if (actionHandler != null) {
            actionHandler.handleAction(524296, getPlayerHashcode());
        }
    }

    public void onPlayPause(){
        if (actionHandler != null) {
            actionHandler.handleAction(524294, getPlayerHashcode());
        }
    }

    public void onPlayResume(){
        if (actionHandler != null) {
            actionHandler.handleAction(524293, getPlayerHashcode());
        }
    }

    public void onPlayStop(){
        if (actionHandler != null) {
            actionHandler.handleAction(524295, getPlayerHashcode());
        }
    }

    // Shows the cast panel and pushes the playing video (action 524297).
    public void setLocked(boolean locked){
        // The flag travels as the third handleAction argument, after the hashcode.
        if (actionHandler != null) {
            actionHandler.handleAction(524297, getPlayerHashcode(), locked);
        }
    }

    public boolean isAdShowing(){
        // Like isPlaying, this returns false without a handler, and the handler's result must be a
        // non-null Boolean for the cast to succeed.
        if (actionHandler != null) {
            return (boolean) actionHandler.handleAction(524291, getPlayerHashcode());
        }
        return false;
    }

    public void onSeekStart(){
        if (actionHandler != null) {
            actionHandler.handleAction(524302, getPlayerHashcode());
        }
    }

    public void setMuted(boolean mute){
        if (actionHandler != null) {
            // The mute flag is forwarded as the third argument.
            actionHandler.handleAction(524299, getPlayerHashcode(), mute);
        }
    }

    public void dispatchTouchEvent(MotionEvent motionEvent){
        // Hands the raw MotionEvent to the handler; with no handler the event is ignored.
        if (actionHandler != null) {
            actionHandler.handleAction(524290, getPlayerHashcode(), motionEvent);
        }
    }

    public void sendDlanData(Qimo qimo, Object... args){
        if (actionHandler != null) {
            // The varargs array is passed on as one trailing argument after qimo, not merged with
            // the other arguments.
            actionHandler.handleAction(524300, getPlayerHashcode(), qimo, args);
        }
    }

    // Ends the cast and goes back to local playback (action 524298).
    public void setFullScreen(boolean fullScreen){
        if (actionHandler != null) {
            // The flag is forwarded as the third argument after the hashcode.
            actionHandler.handleAction(524298, getPlayerHashcode(), fullScreen);
        }
    }

    public void clearDanmaku() {
        // Does not go through the ActionHandler. It removes whatever PlayerUtils holds under the
        // current hashcode, so it also works before the handler is set.
        PlayerUtils.removeListener(getPlayerHashcode());
    }

    public void onPlayComplete(){
        if (actionHandler != null) {
            actionHandler.handleAction(524301, getPlayerHashcode());
        }
    }

    /**
     * Inbound side: the module calls invoke with an action code and arguments. Most cases check
     * the type and length of args before reading them, then return a value or null. It is an inner
     * class so it can read and set the controller's fields, notably actionHandler.
     */
    private class DlanCallback implements Invoker {

        @Override
        public Object invoke(int action, Object... args) {
            // Stays null unless a case assigns it, so action-only cases, unknown codes and
            // non-debug failures all return null.
            Object ret = null;
            switch (action) {
                case 20481:
                    try {
                        if (playerControlListener != null) {
                            playerControlListener.onCastStart();
                        }
                    } catch (Exception ex) {
                        // The catch pattern repeated in every case rethrows in debug builds.
                        // Otherwise it prints the trace and falls through to return ret, which
                        // keeps whatever value was set before the failure, usually null.
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 20487:
                    try {
                        if (playerControlListener != null) {
                            playerControlListener.onCastStop();
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 20496:
                    // args[0]: 0 or 1 selects which right panel to show
                    try {
                        if (playerControlListener != null) {
                            // Starts at -1, so a missing, empty or non-Integer args shows no
                            // panel. A value of 0 calls showRightPanel(0), 1 calls
                            // showRightPanel(26), and any other value does nothing.
                            int panelType = -1;
                            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                                panelType = (Integer) args[0];
                            }
                            if (panelType == 0) {
                                playerControlListener.showRightPanel(0);
                            } else if (panelType == 1) {
                                playerControlListener.showRightPanel(26);
                            }
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 20497:
                    try {
                        if (playerControlListener != null) {
                            playerControlListener.onPanelDismissed();
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 24577:
                    // stop local playback and hide danmaku
                    try {
                        if (playerPresenter != null) {
                            // Touch is turned off before playback stops. Danmaku is hidden only
                            // when both the view and the model exist.
                            playerPresenter.setTouchEnabled(false);
                            if (playerPresenter.getQYVideoView() != null) {
                                // stopPlayback gets true here, as it does in 24578 and
                                // doPlayFromDlan; only 28675 lets the caller choose the flag.
                                playerPresenter.getQYVideoView().stopPlayback(true);
                                if (playerPresenter.getVideoPlayerModel() != null) {
                                    playerPresenter.getVideoPlayerModel().hideDanmaku();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 24578:
                    try {
                        if (playerPresenter != null && playerPresenter.getQYVideoView() != null) {
                            playerPresenter.getQYVideoView().stopPlayback(true);
                            // Playback is stopped before onSolveViaCompletion is called on the
                            // same view.
                            playerPresenter.getQYVideoView().onSolveViaCompletion();
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 28674:
                    try {
                        // args is handed on unchanged; doPlayFromDlan reads the Qimo from args[0].
                        doPlayFromDlan(args);
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 20489:
                    try {
                        if (playerControlListener != null) {
                            // Always reports mode 1; this code reads no arguments.
                            playerControlListener.onPanelModeChanged(1);
                        }

                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case 32769:
                    try {
                        // Can be null when the presenter or view is missing; see buildQimo.
                        ret = buildQimo();
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32770:
                    try {
                        // Boxed to fit the Object return; the value is 1, 2 or 3 as computed by
                        // getPlayerType.
                        ret = Integer.valueOf(getPlayerType());
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32772:
                    // A fixed answer; no state is consulted.
                    ret = Boolean.FALSE;
                    break;

                case 32773:
                    // portrait height and landscape width
                    try {
                        // A new Pair is built on each call from the current CommonStatus values.
                        ret = new Pair<>(CommonStatus.getInstance().getPortHeight(),
                                CommonStatus.getInstance().getLandWidth());
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 28673:
                    try {
                        // Returns the view's duration boxed, or null when there is no presenter or
                        // view.
                        if(playerPresenter != null && playerPresenter.getQYVideoView() != null){
                            ret = playerPresenter.getQYVideoView().getDuration();
                        }
                        else{
                            ret = null;
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 28675:
                    try {
                        if(playerPresenter != null){
                            // Defaults to false when args is null or empty, or when args[0] is not
                            // a Boolean; the chosen value goes straight to stopPlayback.
                            boolean retainAd = false;
                            if(args != null && args.length>0){
                                if(args[0] instanceof Boolean){
                                    retainAd = (boolean)args[0];
                                }
                            }
                            playerPresenter.getQYVideoView().stopPlayback(retainAd);
                        }
                        ret = null;
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32775:
                    // update the current album and video info from the Qimo in args[1]
                    try {
                        // args[0] is not read here. The Qimo must be in args[1]; a missing or
                        // non-Qimo entry ends the call with null.
                        if (args != null && args.length > 1) {
                            Object oc = args[1];

                            Qimo qimo = null;
                            if (oc instanceof Qimo) {
                                qimo = (Qimo) oc;
                            }

                            // Returning here skips the shared fall-through, but the result is null
                            // either way.
                            if (qimo == null)
                                return null;

                            String albumId = qimo.getAlbum_id();
                            String tvId = qimo.getTv_id();

                            if (playerPresenter != null) {
                                QYVideoView videoView = playerPresenter.getQYVideoView();
                                if (videoView != null) {
                                    PlayerInfo playerInfoObject = videoView.getNullablePlayerInfo();
                                    // Without player info there is nothing to copy from, so the
                                    // update is abandoned after a log line.
                                    if (playerInfoObject == null) {
                                        DebugLog.i("qiyippsplay", "播放数据异常", " eObj is null !! from updatePlayDataCenterObject");
                                        return null;
                                    }

                                    PlayerVideoInfo videoInfo = playerInfoObject.getVideoInfo();
                                    // Copies the current video info and overrides only the tv id
                                    // and title from the Qimo; all other fields keep their current
                                    // values.
                                    PlayerVideoInfo videoInfo2 = new PlayerVideoInfo.Builder().copyFrom(videoInfo)
                                            .tvId(tvId)
                                            .title(qimo.getVideoName())
                                            .build();

                                    PlayerAlbumInfo albumInfo = playerInfoObject.getAlbumInfo();
                                    // The same approach for the album: start from the current
                                    // album info and replace only the album id.
                                    PlayerAlbumInfo albumInfo2 = new PlayerAlbumInfo.Builder()
                                            .from(albumInfo)
                                            .albumId(albumId).build();

                                    // The new album and video info are applied together in one
                                    // call.
                                    playerPresenter.updateVideoInfo(albumInfo2, videoInfo2);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32776:
                    try {
                        // No arguments are read for this code.
                        AudioFocusManager.requestAudioFocus();
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32777:
                    try {
                        // Focus is abandoned only when args[0] is a Boolean, which is passed on;
                        // otherwise nothing happens.
                        if (args != null && args.length > 0) {
                            if (args[0] instanceof Boolean) {
                                AudioFocusManager.abandonAudioFocus((Boolean) args[0]);
                            }
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32778:
                    try {
                        // Both start empty, so a non-String entry gives an empty url or title. The
                        // webview opens only when at least two args are present.
                        String adUrl = "";
                        String adTitle = "";
                        if (args != null && args.length > 1) {
                            if (args[0] instanceof String) {
                                adUrl = (String) args[0];
                            }
                            if (args[1] instanceof String) {
                                adTitle = (String) args[1];
                            }

                            CupidTransmitData transData = new CupidTransmitData();
                            transData.setTitle(adTitle);
                            // The activity from the weak reference serves as the Context.
                            WebviewTool.openWebviewContainer((Context) activityRef.get(), adUrl, transData);
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32780:
                    try {
                        // Gives 0 unless args[0] is an Integer and the view exists.
                        ret = getCurrentPosition(args);
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 20486:
                    try {
                        if(playerControlListener != null){
                            // Null when no listener is set; otherwise the listener's answer.
                            ret = playerControlListener.isCasting();
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 20488:
                    try {
                        if (playerControlListener != null) {
                            playerControlListener.onEpisodeChanged();
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32781:
                    // set an empty album info when none is present
                    try {
                        // A blank album info is set only when args[0] is an Integer and the view
                        // has no album info, so existing album data is never overwritten. Null is
                        // passed for the video info.
                        if (args != null && args.length > 0) {
                            Object object = args[0];
                            if (object instanceof Integer && getAlbumInfo() == null && playerPresenter != null) {
                                playerPresenter.updateVideoInfo(new PlayerAlbumInfo.Builder().build(), null);
                            }
                        }
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32782:
                case 32783:
                    // Both codes share a fixed result of 0.
                    ret = 0;
                    break;

                case 40002:

                    try {
                        // Returns directly instead of through ret. On a non-debug failure the case
                        // breaks and null is returned.
                        return AutoReplayManager.INSTANCE.getLoopEnabled();
                    } catch (Exception ex) {
                        if (DebugLog.isDebug()) {
                            throw ex;
                        } else {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case 32784:
                    try {
                        // Stores the module's handler. A non-ActionHandler args[0] leaves the
                        // previous handler in place, and a later valid handler replaces the
                        // earlier one.
                        if(args != null && args.length > 0){
                            if(args[0] instanceof ActionHandler){
                                actionHandler = (ActionHandler) args[0];
                            }
                        }
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        } else {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    // Unknown codes fall through and return null.
                    break;
            }
            return ret;
        }

        /**
         * 构造qimo对象,用于投屏
         */
        private Qimo buildQimo() {
            // Returns null when there is no view to read from, so callers of action 32769 get
            // null.
            if (playerPresenter == null || playerPresenter.getQYVideoView() == null)
                return null;

            PlayerInfo playerInfo =playerPresenter.getQYVideoView().getNullablePlayerInfo();
            PlayerAlbumInfo albumInfo = null;
            PlayerVideoInfo videoInfo = null;
            // Missing player info leaves album and video info null, which in turn leaves albumId,
            // tvId and plistId null.
            if (playerInfo != null) {
                albumInfo = playerInfo.getAlbumInfo();
                videoInfo = playerInfo.getVideoInfo();
            }

            String albumId = null;
            String tvId = null;
            String plistId = null;

            if (albumInfo != null) {
                albumId = albumInfo.getId();
            }

            if (videoInfo != null) {
                tvId = videoInfo.getId();
            }

            if (albumInfo != null) {
                plistId = albumInfo.getPlistId();
            }

            MctoPlayerAudioTrackLanguage playerTrackTag = playerPresenter.getAudioTrackLanguage();

            // Stays -1 when the presenter returns no language; otherwise it holds the packed value
            // from encodeAudioTrack.
            int audioTrack = -1;
            if (playerTrackTag != null) {
                audioTrack = encodeAudioTrack(playerTrackTag);
            }

            // Defaults used when there is no album info: boss "0", channel and ctype -1, and an
            // empty year.
            String boss = "0";
            int channelIdInt = -1;
            int ctypeInt = -1;
            String year = "";

            if (albumInfo != null) {
                channelIdInt = albumInfo.getCid();
                ctypeInt = albumInfo.getCtype();
                year = albumInfo.getYear();
                // Any positive pc gives "1"; zero or negative gives "0".
                boss = albumInfo.getPc() > 0 ? "1" : "0";
            }

            // The index is -1 when video info is missing.
            int index = videoInfo != null ? videoInfo.getOrder() : -1;
            // Runs before the empty-id check below, so data is reported even when the Qimo comes
            // from DlanPlayDataCenter; the third argument is always empty.
            DlanHelper.reportDatacenterData(year, index, "", getPlayerHashcode());

            // The position is narrowed to int.
            int playTime = (int) playerPresenter.getQYVideoView().getCurrentPosition();
            String videoName = videoInfo != null ? videoInfo.getTitle() : null;
            // TextUtils.isEmpty treats null and "" alike. Only when both ids are empty does the
            // stored Qimo from DlanPlayDataCenter stand in, and then none of the values computed
            // above are applied to it.
            if (TextUtils.isEmpty(albumId) && TextUtils.isEmpty(tvId)) {
                return DlanPlayDataCenter.getInstance().getQimo();
            } else {
                Qimo qimo = new Qimo.Builder(albumId, tvId).videoName(videoName).playTime(playTime).pListId(plistId).build();

                //use pc to identify boss
                qimo.setBoss(boss);
                // Numbers are sent as strings; with no album info both become "-1".
                qimo.setCtype("" + ctypeInt);
                qimo.setChannel_id("" + channelIdInt);
                // Stamped with the current wall-clock time at build.
                qimo.setBegTimeStamp(System.currentTimeMillis());
                qimo.setLocalPath("");
                qimo.setAudioTrack(audioTrack);

                return qimo;
            }
        }

        /**
         * Packs three fields into one int: lang in bits 0 to 11, type in bits 16 to 19 and
         * channel_type in bits 20 to 23. Bits 12 to 15 stay zero, and the masks drop any higher
         * bits of each field. For lang 1, type 2 and channel_type 3 the result is 0x1 | 0x20000 |
         * 0x300000 = 0x320001, which is 3276801.
         */
        private int encodeAudioTrack(MctoPlayerAudioTrackLanguage trackTag) {
            int tag = (trackTag.lang & 0x00000fff) | (trackTag.type << 16 & 0x000f0000) | (trackTag.channel_type << 20 & 0x00f00000);
            return tag;
        }

        private void doPlayFromDlan(Object... args) {
            if (playerPresenter != null) {
                Qimo qimo = null;
                if (args != null) {
                    // args[0] is cast to Qimo; a null args array or a null entry skips playback.
                    qimo = (Qimo) args[0];
                }
                if (qimo != null) {
                    DebugLog.i("qiyippsplay", "doPlayFromDlan");
                    PlayData.Builder builder = new PlayData.Builder();
                    builder.albumId(qimo.getAlbum_id())
                        .tvId(qimo.getTv_id())
                        .playTime(qimo.getSeekTime());
                    // Statistics from the previous play data carry over only when its album id
                    // equals the Qimo's album id, so replaying the same album keeps its statistics
                    // while a different album starts without them.
                    PlayData preData = SpeakerPlayerDataCenter.getInstance(getPlayerHashcode()).getPlayData();
                    if (preData != null && preData.getAlbumId() != null && preData.getAlbumId().equals(qimo.getAlbum_id())) {
                        if (SpeakerPlayerDataCenter.getInstance(getPlayerHashcode()).getPlayerCallback() != null) {
                            builder.playerStatistics(SpeakerPlayerDataCenter.getInstance(getPlayerHashcode()).getPlayerCallback().statistics);
                        }
                    }
                    PlayData playData = builder.build();

                    if (playerPresenter.getQYVideoView() != null) {
                        // Current playback is stopped before doPlay starts the new data.
                        playerPresenter.getQYVideoView().stopPlayback(true);
                    }
                    playerPresenter.doPlay(playData, null);
                    // Danmaku is shown again when the model reports it open, reversing the
                    // hideDanmaku done in action 24577.
                    if(playerPresenter.getVideoPlayerModel() != null && playerPresenter.getVideoPlayerModel().isDanmakuOpen()){
                        playerPresenter.getVideoPlayerModel().showDanmaku();
                    }
                }
            }
        }

        /**
         * Walks from the presenter to the view to the player info and returns null as soon as any
         * link is missing; action 32781 relies on that null.
         */
        private PlayerAlbumInfo getAlbumInfo() {
            if(playerPresenter != null){
                QYVideoView videoView = playerPresenter.getQYVideoView();
                if(videoView != null){
                    PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
                    if(playerInfo != null){
                        return playerInfo.getAlbumInfo();
                    }
                }
            }
            return null;
        }

        /**
         *
         * @return 播放器的类型
         * 1:为其他情况视频，
         * 2:为单集视频，
         * 3:为playList情况视频
         */
        private int getPlayerType(){
            // A playlist with videos takes priority and gives 3 regardless of episode state.
            // Otherwise an episode list gives 1, a hidden episode gives 2, and anything else also
            // gives 1.
            int ret = 1;
            boolean playList = PlaylistManager.INSTANCE.hasVideos();
            if (playList) {
                //playList情况播放
                ret = 3;
            } else {
                if(EpisodeManager.hasEpisodeList(getPlayerHashcode())){
                    ret = 1;
                }
                else if (EpisodeManager.isEpisodeHidden(getPlayerHashcode())) {
                    ret = 2;
                }
                else {
                    // 其他情况下，归到ret=1中
                    ret = 1;
                }
            }
            return ret;
        }



        /**
         * The Integer in args[0] only gates the read; its value is not used. 0 is returned when it
         * is absent or the view is missing.
         */
        private int getCurrentPosition(Object... args) {
            int currentPosition = 0;
            if (args != null && args.length > 0) {
                Object object = args[0];
                if (object instanceof Integer) {
                    if (playerPresenter != null && playerPresenter.getQYVideoView() != null) {
                        currentPosition = (int) playerPresenter.getQYVideoView().getCurrentPosition();
                    }
                }
            }
            return currentPosition;
        }

    }


}
