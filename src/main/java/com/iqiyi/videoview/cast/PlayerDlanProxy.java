/*
 * Connects a player screen to a separate cast (DLNA) module through a two-way callback protocol
 * keyed by this proxy's identity hash. `init` registers a `DlanCallBack` with the module, and the
 * module answers player questions and commands through `onDlanCallback` using numeric event codes.
 * The module also hands back an `IPlayerCallBack` (event 32784), and the public forwarding methods
 * send activity, touch, key and orientation events to it. Until that handshake happens, every
 * forwarding method does nothing and the boolean queries return false. Player state is read from
 * and written to the shared presenter and its `QYVideoView`.
 */
package com.iqiyi.videoview.cast;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.adapter.PlaySDKDlnaUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.cast.interfaces.ICastCooperationCallback;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import org.teldetix.video.utils.PlayerAudioUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import hessian.Qimo;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.CommonStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.dlanmodule.IDlanCallBack;
import app.data.Invoker;
import org.velreren.video.dlanmodule.IPlayerCallBack;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerDlanProxy {
    /**
     * Bit masks used by `langToId` to pack an audio track into one int: bits 0-11 hold the
     * language, bits 16-19 the track type and bits 20-23 the channel type; bits 12-15 stay zero.
     */
    private static final int CHANNEL_MARK = 0xF00000;
    private static final int LANG_MARK = 0xFFF;
    private static final int TYPE_MARK = 0xF0000;
    /**
     * Set only when the cast module sends event 32784; stays null before that, so every public
     * forwarding call is skipped until then.
     */
    private IPlayerCallBack mIPlayerCallBack;
    private Activity mActivity;
    /**
     * Identity of this proxy for the cast module; it is sent with every call so the module can
     * tell several player screens apart.
     */
    private int mHashCode;
    private ICastCooperationCallback mCooperationCallback;
    private IVideoPlayerContract.Presenter mQyVideoPresenter;


    /**
     * Captures the hash once, so the value given to the module in `init` matches the value later
     * passed to `onPlayerCallback` and `isDlanModel`.
     */
    public PlayerDlanProxy(Activity activity, ICastCooperationCallback callback,
                           IVideoPlayerContract.Presenter qyVideoView) {
        mActivity = activity;
        mHashCode = this.hashCode();
        mCooperationCallback = callback;
        mQyVideoPresenter = qyVideoView;
    }

    /**
     * Registers this proxy with the cast module by sending a bean that carries the activity, the
     * identity hash, a fresh `DlanCallBack` and the two anchor view groups; it should run before
     * any forwarding method can have effect, since the module only replies through that callback.
     */
    public void init(ViewGroup landRoot, ViewGroup gapRoot){
        ICommunication communication = ModuleManager.getInstance().getDlanModule();

        DlanExBeanNew bean = DlanExBeanNew.obtain(100);
        bean.setContext(mActivity);
        bean.setmHashCode(mHashCode);
        bean.setFromThirdParty(true);
        bean.setmPlayDlabCallback(new DlanCallBack());
        // The two view groups are stored under the keys given here, so the module finds them by
        // these exact strings.
        bean.addAnchorView("portraitAnchorView", landRoot);
        bean.addAnchorView("landAnchorView", gapRoot);
        communication.sendDataToModule(bean);
    }

    /**
     * Forwards a push request with a check flag; the module decides what the flag does.
     */
    public void pushVideo(boolean isCheck) {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524297, mHashCode, isCheck);
        }

    }

    /**
     * Push variant that hands the module a ready `Qimo` plus extra arguments, using a code
     * distinct from the flag-only overload.
     */
    public void pushVideo(Qimo qimo, Object... params) {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524300, mHashCode, qimo, params);
        }
    }

    /**
     * The module's reply is unboxed into a boolean, so it must answer this code with a Boolean;
     * with no player callback the answer is false.
     */
    public boolean isPushing() {
        return null != mIPlayerCallBack && (boolean) mIPlayerCallBack.onPlayerCallback(524289, mHashCode);
    }

    /**
     * Returns whether the cast module consumed the back key, so the caller can skip its own
     * handling; false when no player callback is registered.
     */
    public boolean onKeyBackEvent() {
        return null != mIPlayerCallBack && (boolean) mIPlayerCallBack.onPlayerCallback(524291, mHashCode);
    }

    public void onActivityResume() {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524293, mHashCode);
        }
    }

    public void onActivityPause() {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524294, mHashCode);
        }
    }

    public void onActivityStop() {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524295, mHashCode);
        }
    }

    public void onActivityDestroy() {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524296, mHashCode);
        }
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524290, mHashCode, motionEvent);
        }
    }

    public void onKeyVolumeChange(boolean plus) {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524292, mHashCode, plus);
        }
    }

    public void onScreenOrientationChange(boolean isLand) {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524299, mHashCode, isLand);
        }
    }

    /**
     * Unlike the other queries, this asks the SDK utility directly by hash and does not depend on
     * the module having sent its player callback.
     */
    public boolean isInCastMode() {
        return PlaySDKDlnaUtils.isDlanModel(mHashCode);
    }

    public void onExitPush(boolean isPortraitFullScrEnable) {
        if (null != mIPlayerCallBack) {
            mIPlayerCallBack.onPlayerCallback(524298, mHashCode, isPortraitFullScrEnable);
        }
    }

    /**
     * Module-facing side of the protocol: the cast module invokes either entry point, and both
     * reach the same `onDlanCallback` switch.
     */
    private class DlanCallBack implements IDlanCallBack, Invoker {

        /** The cast module calls back through Invoker; each command goes to onDlanCallback. */
        @Override
        @SuppressWarnings("unchecked")
        public <T> T invoke(int command, Object... data) {
            // The unchecked cast means the caller's expected type must match what the switch
            // returns for that command, or a `ClassCastException` surfaces at the caller.
            return (T) onDlanCallback(command, data);
        }

        /**
         * Walks presenter, video view, player info and album info, returning null as soon as any
         * link is missing.
         */
        private PlayerAlbumInfo getCurrentPlayVideoAObj() {
            if (mQyVideoPresenter == null) {
                return null;
            }

            QYVideoView qyVideoView = mQyVideoPresenter.getQYVideoView();
            if (qyVideoView == null) {
                return null;
            }
            PlayerInfo info = qyVideoView.getNullablePlayerInfo();
            PlayerAlbumInfo albumInfo = null;

            if (info != null) {
                albumInfo = info.getAlbumInfo();
            }
            return albumInfo;
        }

        /**
         * Constant answer for event 32770.
         */
        private int getShowEsposide() {
            return 1;
        }

        /**
         * Builds the `Qimo` description of what is playing now, which event 32769 returns to the
         * cast module, taking ids, titles and metadata from the current player info.
         */
        private Qimo constructQimo() {
            if (mQyVideoPresenter == null || mQyVideoPresenter.getQYVideoView() == null) {
                return null;
            }

            PlayerInfo info = mQyVideoPresenter.getQYVideoView().getNullablePlayerInfo();

            PlayerAlbumInfo albumInfo = null;
            PlayerVideoInfo videoInfo = null;


            if (info != null) {
                albumInfo = info.getAlbumInfo();
                videoInfo = info.getVideoInfo();
            }


            // Each id stays null when its info object is missing; the empty check further down
            // relies on that.
            String album_id = albumInfo != null ? albumInfo.getId() : null;
            String tv_id = videoInfo != null ? videoInfo.getId() : null;
            String pListId = albumInfo != null ? albumInfo.getPlistId() : null;

            // Defaults sent when no album info exists: channel -1, empty year, content type "-1"
            // and not-VIP "0".
            int channelId = -1;
            String year = "";
            String ctype = "-1";
            String isVipChannel = "0";

            // 设置当前音轨
            MctoPlayerAudioTrackLanguage audioTrack = mQyVideoPresenter.getCurrentAudioTrack();
            // Stays -1 when the presenter reports no audio track; otherwise the track is packed by
            // `langToId`.
            int curAudioTrack = -1;
            if (audioTrack != null) {
                curAudioTrack = langToId(audioTrack);
            }

            if (albumInfo != null) {
                channelId = albumInfo.getCid();
                year = albumInfo.getYear();
                ctype = String.valueOf(albumInfo.getCtype());

                // Any positive pay flag on the album marks the cast item as VIP ("1").
                if (albumInfo.getPc() > 0) {
                    isVipChannel = "1";
                }
            }

            int currentEpoisodeNumber = -1;
            if (videoInfo != null) {
                currentEpoisodeNumber = videoInfo.getOrder();
            }

            String localPath = "";

            // Runs before the id check below, so the data center receives year and episode even
            // when the method falls back to the stored video.
            PlaySDKDlnaUtils.setDatacenterData(year, currentEpoisodeNumber, localPath, mHashCode);

            // The player position is cast to int and becomes the start time sent to the cast
            // target.
            int playTime = (int) mQyVideoPresenter.getQYVideoView().getCurrentPosition();

            String videoName = null;

            if (videoInfo != null) {
                videoName = videoInfo.getTitle();
            }

            // With neither album nor tv id there is nothing to describe, so the video already
            // stored in the cast data center is returned instead (it may itself be null).
            if (TextUtils.isEmpty(album_id) && TextUtils.isEmpty(tv_id)) {
                return DlanPlayDataCenter.getInstance().getCurrentDlanVideo();
            }

            Qimo.Builder builder = new Qimo.Builder(album_id, tv_id);
            Qimo qimo = builder.videoName(videoName).playTime(playTime).pListId(pListId).build();

            qimo.setBoss(isVipChannel);
            qimo.setCtype(ctype + "");
            qimo.setChannel_id(channelId + "");
            // Stamps the build time in milliseconds so the receiver knows when this snapshot was
            // taken.
            qimo.setBegTimeStamp(System.currentTimeMillis());
            qimo.setLocalPath("");
            qimo.setAudioTrack(curAudioTrack);

            return qimo;
        }

        /**
         * Dispatcher for module events; each case either runs an action and falls through to the
         * final null return, or returns a value straight back to the module. Unknown codes also
         * return null.
         */
        @Override
        public Object onDlanCallback(int eventType, Object... objects) {
            switch (eventType) {
                // Stops local playback with flag true; exceptions are caught and printed so a
                // player failure does not reach the cast module.
                case 24577:
                    try {
                        if (mQyVideoPresenter != null
                            && mQyVideoPresenter.getQYVideoView() != null) {
                            mQyVideoPresenter.getQYVideoView().stopPlayback(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same stop as 24577, then triggers the view's completion handling.
                case 24578:
                    try {
                        if (mQyVideoPresenter != null
                            && mQyVideoPresenter.getQYVideoView() != null) {
                            mQyVideoPresenter.getQYVideoView().stopPlayback(true);
                            mQyVideoPresenter.getQYVideoView().onSolveViaCompletion();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Acknowledged but ignored; both return null.
                case 20484:
                case 20485:
                    break;
                case 20489:
                    if (null != mCooperationCallback) {
                        mCooperationCallback.doBackEvent(1);
                    }
                    break;


                case 20488:
                    if (null != mCooperationCallback) {
                        mCooperationCallback.stopDlanToUpdatePlayerUI();
                    }
                    break;
                case 20487:
                    if (null != mCooperationCallback) {
                        mCooperationCallback.hidePlayerEvdeRexLayer();
                    }
                    break;
                // Returns the layer-visibility Boolean; with no cooperation callback it breaks out
                // and the module receives null rather than false.
                case 20486:
                    if (null != mCooperationCallback) {
                        return mCooperationCallback.isDlnaEvdeRexLayerShowing();
                    }
                    break;
                // Shows the right panel only when the first argument is an Integer equal to 0; any
                // other value, type or a missing argument does nothing.
                case 20496:
                    boolean can = false;
                    if(null != objects && objects.length > 0 && null != objects[0]
                           && objects[0] instanceof Integer){
                        can = ((Integer)objects[0]) == 0 ? true : false;
                    }

                    if(null != mCooperationCallback && can){
                        mCooperationCallback.showRightPanel(0);
                    }
                    break;

                case 20497:
                    if(null != mCooperationCallback){
                        mCooperationCallback.hideRightPanel();
                    }
                    break;

                case 20481:
                    if (null != mCooperationCallback) {
                        mCooperationCallback.preHidePlayerUiForDlan();
                    }
                    break;
                case 32770:
                    return getShowEsposide();
                case 32771:
                case 32774:
                    break;

                // Expects a `Qimo` at index 1 (index 0 is ignored) and rewrites the player's
                // current info to match it: video info is copied with the new tv id and title,
                // album info with the new album id, then both go to the presenter together.
                case 32775:
                    try {
                        if (objects != null && objects.length > 1) {
                            Qimo qimo = null;
                            if (objects[1] instanceof Qimo) {
                                qimo = (Qimo) objects[1];
                            }
                            if (qimo == null) {
                                break;
                            }

                            String album_id = qimo.getAlbum_id();
                            String tv_id = qimo.getTv_id();

                            if (mQyVideoPresenter != null
                                && mQyVideoPresenter.getQYVideoView() != null) {
                                PlayerInfo info = mQyVideoPresenter.getQYVideoView().getNullablePlayerInfo();
                                // With no player info nothing is updated; the event is only
                                // logged.
                                if (info == null) {
                                    DebugLog.d("qiyippsplay", new Object[]{"播放数据异常", " eObj is null !! from updatePlayDataCenterObject"});
                                } else {
                                    PlayerVideoInfo videoInfo = info.getVideoInfo();
                                    videoInfo = new PlayerVideoInfo.Builder().copyFrom(videoInfo).tvId(tv_id).title(qimo.getVideoName()).build();

                                    PlayerAlbumInfo albumInfo = info.getAlbumInfo();
                                    albumInfo = new PlayerAlbumInfo.Builder().from(albumInfo).albumId(album_id).build();
                                    mQyVideoPresenter.updateAlbumInfoAndVideoInfo(albumInfo, videoInfo);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 32769:
                    return constructQimo();
                case 32778:
                    // Opens a web container with URL from argument 0 and title from argument 1; a
                    // non-String in either slot becomes an empty string, and fewer than two
                    // arguments opens nothing.
                    if (objects != null && objects.length > 1) {
                        String url = objects[0] instanceof String ? (String) objects[0] : "";
                        String title = objects[1] instanceof String ? (String) objects[1] : "";
                        CupidTransmitData data = new CupidTransmitData();
                        data.setTitle(title);
                        WebviewTool.openWebviewContainer(mActivity, url, data);
                    }
                    break;

                // When the module signals with an Integer while the player has no album info, an
                // empty album info and null video info are pushed to the presenter.
                case 32781:
                    if (objects != null && objects.length > 0 && objects[0] instanceof Integer && getCurrentPlayVideoAObj() == null &&
                        mQyVideoPresenter != null) {
                        mQyVideoPresenter.updateAlbumInfoAndVideoInfo(new PlayerAlbumInfo.Builder().build(), null);
                    }
                    break;
                // Always returns 0, whatever index argument is passed.
                case 32782:
                    if (objects != null && objects.length > 0 && objects[0] instanceof Integer) {
                        int playListIndex = (int) objects[0];
                    }
                    return 0;
                // Returns the video duration, or null when no view exists.
                case 28673:
                    if (mQyVideoPresenter != null && mQyVideoPresenter.getQYVideoView() != null) {
                        return mQyVideoPresenter.getQYVideoView().getDuration();
                    }
                    break;
                case 28674:
                    playback(objects);
                    break;
                // Stops playback; the exit flag comes from a Boolean first argument and defaults
                // to false when absent or of another type.
                case 28675:
                    if (mQyVideoPresenter != null && mQyVideoPresenter.getQYVideoView() != null) {
                        boolean noExit = false;
                        if (objects != null && objects.length > 0 && objects[0] instanceof Boolean) {
                            noExit = (boolean) objects[0];
                        }
                        mQyVideoPresenter.getQYVideoView().stopPlayback(noExit);
                    }
                    break;
                // Returns the current position cast to int only when the first argument is an
                // Integer and a view exists; otherwise 0.
                case 32780:

                    if (null != objects && objects.length > 0 && objects[0] instanceof Integer) {
                        if (mQyVideoPresenter != null && mQyVideoPresenter.getQYVideoView() != null) {
                            return (int) mQyVideoPresenter.getQYVideoView().getCurrentPosition();
                        }
                    }
                    return 0;

                case 32783:
                    return 0;

                case 32772:
                    return false;

                // Handshake step: the module supplies its player callback here, which turns on all
                // of the proxy's public forwarding methods.
                case 32784:
                    if (objects != null && objects.length > 0 && objects[0] instanceof IPlayerCallBack) {
                        mIPlayerCallBack = (IPlayerCallBack) objects[0];
                    }
                    break;
                // Answers with a pair of portrait height first and landscape width second, both
                // read from the shared status singleton.
                case 32773:
                    return new Pair<>(CommonStatus.getInstance().getPortHeight(), CommonStatus.getInstance().getLandWidth());

                // Gives up audio focus, passing whether this is a pause; ignored when the first
                // argument is not a Boolean.
                case 32777:
                    if (null != objects && objects.length > 0 && objects[0] instanceof Boolean) {
                        boolean isPause = (boolean) objects[0];
                        PlayerAudioUtils.abandonAudioFocus(isPause);
                    }
                    break;

                case 32776:
                    PlayerAudioUtils.requestAudioFocus();
                    break;
            }
            return null;
        }

        /**
         * Starts local playback of a cast item: album id, tv id and the item's seek time go into a
         * `PlayData` handed to the presenter.
         */
        private void playback(Object... objects) {

            if (mQyVideoPresenter == null) {
                return;
            }

            // Index 0 is cast to `Qimo` directly, so the module must put a `Qimo` (or null) first;
            // a null array or null item returns without playing.
            Qimo qimo = objects == null ? null : (Qimo) objects[0];

            if (qimo == null) {
                return;
            }

            DebugLog.i("qiyippsplay", "doPlayFromDlan");
            PlayData.Builder builder = new PlayData.Builder();
            builder.albumId(qimo.getAlbum_id()).tvId(qimo.getTv_id()).playTime(qimo.getSeekTime());

            PlayData data = builder.build();

            mQyVideoPresenter.doPlay(data, null);
        }

        // packs language, track type and channel type into a single id
        private int langToId(MctoPlayerAudioTrackLanguage l) {
            // Example: lang 5, type 1, channel 2 gives 0x005 | 0x10000 | 0x200000 = 0x210005.
            // Values wider than a field are cut by its mask, so a language above 0xFFF loses its
            // high bits.
            int id = 0;
            id |= (l.lang & LANG_MARK);
            id |= ((l.type << 16) & TYPE_MARK);
            id |= ((l.channel_type << 20) & CHANNEL_MARK);
            return id;
        }

    }
}
