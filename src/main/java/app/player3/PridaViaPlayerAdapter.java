/*
 * Adapts a QYPridaViaPlayer core to the AbstractPlayer interface: nearly every override copies the
 * player field to a local, null-checks it and forwards to a core method. release() clears that
 * field, so those methods do nothing afterwards. Metadata from the core's movie JSON is parsed
 * lazily into cached fields: rate lists, audio tracks, watermark, HDCP flag, VIP arrays, video URL
 * and title/tail. Getters call loadCacheData(), which goes through getSessionId() to fetch the
 * JSON and parse it until cacheLoaded is set; releaseCacheData(), reached from stop() and
 * setUserInfo(), clears that flag so the next getter parses again. Downloaded videos also read a
 * dash.data file from the download's save directory. A private LiveEventListener receives events
 * from the PlayerCoreCallback, and a CoreStateFlags object shared with that callback carries the
 * buffering and playing flags between the mute methods.
 */
package app.player3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.CoreStateFlags;
import com.iqiyi.video.qyplayersdk.core.LiveEventListener;
import com.iqiyi.video.qyplayersdk.core.PlayerCoreCallback;
import com.iqiyi.video.qyplayersdk.core.QYPridaViaPlayer;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.MovieJsonFactory;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.StringUtils2;

import app.playerlog.PlayerLogger;
import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PlayerPolicyBridge;
import debug.DebugFlags;
import playback2.AudioTrackInterceptor;
import player.model.PlayParams;
import player.model.PlaybackRequest;
import trackutils.AudioTrackConverter;
import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class PridaViaPlayerAdapter extends AbstractPlayer {

    /**
     * Track list plus current track. It is rebuilt from the core's tracks on every getSessionId()
     * call, then refined from the movie JSON when the cache loads.
     */
    private AudioTrackInfo audioTrackInfo;
    /**
     * Read once by getAudioTrack() when audioOnly is 0 and type is neither 1 nor 2, then cleared;
     * it is also cleared by the core's reset event and by release().
     */
    private AudioTrack pendingAudioTrack;

    /**
     * allRates is filled by initRates() on both branches. restrictedRates is filled only on the
     * non-live branch and dolbyRates only on the live branch; otherwise they keep the null set by
     * resetCacheData().
     */
    private List<PlayerRate> allRates;
    private List<PlayerRate> restrictedRates;
    private List<PlayerRate> dolbyRates;

    /**
     * Result of checkAudioMode() on the JSON of the current load; returned by
     * isSupportAudioMode().
     */
    private boolean audioModeSupported;
    // Whether dolby is supported for live streams.
    private boolean dolbySupported;
    /**
     * True only when data.content.hdcp in the online JSON is greater than 0; isMovieLoaded()
     * returns it.
     */
    private boolean hdcpSupported;

    /**
     * Prefix for every log line, built from the player id, for example "{Id:abc}
     * {QYPridaViaPlayerCore}" for id "abc".
     */
    private final String logTag;

    /**
     * Set to null by release(); each method reads it into a local once so a concurrent release
     * cannot null it between the check and the call.
     */
    private QYPridaViaPlayer player;

    private PlayerCallback playerListener;
    private QYPlayerControlConfig playerControlConfig;
    private PlayerCoreCallback coreCallback;

    /**
     * Also handed to coreCallback in the constructor; the buffering flag written by setVolume() is
     * read by onStateChanged() and setSpeed().
     */
    private final CoreStateFlags coreController;
    private final String playerId;

    // Last known position, returned while the player state is >= 32.
    private long lastPosition;

    /**
     * Fresh list created on each cache load and passed to initRates() so the rate utilities can
     * add tags to it; returned as is by getLanguageList().
     */
    private List<String> bitRateTags;
    private JSONArray svpArray;
    private JSONArray asvpArray;
    /**
     * Gate for the lazy load; volatile so a load finished on one thread is seen by getters on
     * another.
     */
    private volatile boolean cacheLoaded = false;

    private int[] vipTypes;

    private TitleTailInfo titleTailInfo;

    private String titleTailJson;

    private SubtitleInfo subtitleInfo;


    private String videoUrl;

    /**
     * Replaced on every online load and on every statistics event whose JSON parses; never cleared
     * by resetCacheData().
     */
    private MovieJsonEntity movieJsonEntity;
    /**
     * Starts non-null and is replaced with a fresh instance on each reset, so getWaterMarkInfo()
     * normally returns this object rather than the superclass value.
     */
    private VideoWaterMarkInfo waterMarkInfo = new VideoWaterMarkInfo();


    /**
     * The core callback must exist before the core because the core constructor takes it; the
     * flags object is attached to the callback afterwards. A null control config falls back to
     * QYPlayerControlConfig.getDefault().
     */
    public PridaViaPlayerAdapter(Context context, final PlayerCallback playerListener,
                                QYPlayerControlConfig controlConfig,
                                String pId) {
        super(context, playerListener);

        playerId = pId;
        logTag = "{Id:" + playerId + "} {QYPridaViaPlayerCore}";
        playerControlConfig = (controlConfig != null) ? controlConfig : QYPlayerControlConfig.getDefault();
        LiveEventListener liveCB = new PlayerCallbackImpl();
        coreCallback = new PlayerCoreCallback(playerListener, liveCB, playerId);
        player = new QYPridaViaPlayer(context, coreCallback, playerControlConfig, playerListener, playerId);

        coreController = new CoreStateFlags();
        coreCallback.setStateFlags(coreController);
        this.playerListener = playerListener;
    }

    /**
     * Receives live and state events from the PlayerCoreCallback and feeds them back into the
     * current core, skipping the work when the player has been released.
     */
    private class PlayerCallbackImpl implements LiveEventListener {
        @Override
        public void onStatisticsUpdate(boolean isLive, long movieId, long reserved, long reservedExtra, String movieJson) {
            QYPridaViaPlayer qYPridaViaPlayer = player;
            if (qYPridaViaPlayer != null) {
                qYPridaViaPlayer.notifyPrepareMovieSync(movieId, movieJson);
                if (isLive) {
                    qYPridaViaPlayer.onLivePrepareVideo(movieId, movieJson);
                }
                if (!TextUtils.isEmpty(movieJson)) {
                    try {
                        parseMovieJson(new JSONObject(movieJson));
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }

        @Override
        public void onReset() {
            pendingAudioTrack = null;
        }

        @Override
        public void onStateChanged(int i) {
            if (player != null) {
                boolean mute;
                boolean muted = (i == 3 || i == 1 || i == 2);
                boolean isInterceptMute = coreController.isBuffering();
                PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag, " --SetMute--, muteType =", i, ", isInterceptMute = ", isInterceptMute);
                if (muted || isInterceptMute) {
                    mute = true;
                } else {
                    mute = false;
                }
                player.setMute(mute);
            }
        }

        @Override
        public void onLiveStreamCallback(int pos, String msg) {

            QYPridaViaPlayer mTmpPlayer = player;
            if (mTmpPlayer == null) {
                return;
            }

            int status = 0;
            if (!TextUtils.isEmpty(msg)) {
                try {
                    JSONObject jSONObject = new JSONObject(msg);
                    status = jSONObject.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mTmpPlayer.setLiveStatus(pos, status);

        }
    }


    /**
     * getSessionId() fetches the JSON and, while cacheLoaded is false, runs the full parse in
     * loadCacheData(String).
     */
    private void loadCacheData() {
        if (!cacheLoaded) {
            getSessionId();
        }
    }

    /**
     * The play source type from the core's video info picks the branch: 1 takes the live parsers,
     * anything else (including -1 when there is no video info) takes the non-live ones. The second
     * JSON is the dash.data object on the download path and null online, and the current player
     * info is passed only when it is present. vipTypes is set on both branches.
     */
    private void initRates(JSONObject jSONObject, JSONObject onlineMovieJson, List<String> list) {
        if (player == null) {
            return;
        }
        QYVideoInfo videoInfo = getVideoInfo();
        int ctype;
        if (videoInfo != null) {
            ctype = videoInfo.getPlaySrcType();
        } else {
            ctype = -1;
        }
        if (ctype != 1) {
            allRates = PlayerRateUtils.retrieveAllUnLiveBitRates(jSONObject, onlineMovieJson, onlineMovieJson != null ? playerListener.getCurrentPlayerInfo() : null, playerId, list);
            restrictedRates = PlayerRateUtils.retrieveRestrictedBitRates(jSONObject, playerId);
        } else {
            allRates = PlayerRateUtils.retrieveAllLiveBitRates(jSONObject, playerId);
            dolbySupported = PlayerRateUtils.isSupportDolbyForLive(jSONObject);
            dolbyRates = PlayerRateUtils.parseDolbyRatesFromLive(jSONObject);
        }

        PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " ctype = " + ctype, " [mAllRate]=" + allRates, " [mRestrictedPlayerRates]=" + restrictedRates
        });
        this.vipTypes = PlayerRateUtils.getVipTypes(jSONObject);
    }

    /**
     * Stores a subtitle info built from the core's current language and language list; reached
     * through clearSurface().
     */
    private void initSubtitleInfo() {
        QYPridaViaPlayer qYPridaViaPlayer = player;
        if (qYPridaViaPlayer == null) {
            return;
        }
        subtitleInfo = TrackInfoFactory.createSubtitleInfo(player.getCurrentSubtitleLanguage(), qYPridaViaPlayer.getSubtitleLanguages());
    }

    /**
     * Passes the existing info to the factory together with the JSON, so earlier track data can be
     * carried into the result.
     */
    private void initAudioTrackInfoFromJson(JSONObject jSONObject) {
        QYPridaViaPlayer qYPridaViaPlayer = player;
        if (qYPridaViaPlayer == null) {
            return;
        }

        audioTrackInfo = TrackInfoFactory.createAudioTrackInfo(jSONObject, audioTrackInfo);
    }


    /**
     * Builds the info from the tracks the core reports, again passing the existing info to the
     * factory.
     */
    private void initAudioTracksFromPlayer() {
        QYPridaViaPlayer qYPridaViaPlayer = player;
        if (qYPridaViaPlayer == null) {
            return;
        }

        audioTrackInfo = TrackInfoFactory.createAudioTrackInfo(qYPridaViaPlayer.getAudioTracks(), audioTrackInfo);
    }

    /**
     * Used for downloaded videos.
     */
    private void initAllAudioTracks(JSONObject jSONObject) {
        // Creating the container before the null check means a download without a readable
        // dash.data still leaves a non-null AudioTrackInfo for fillCurrentAudioTrack().
        if (audioTrackInfo == null) {
            audioTrackInfo = new AudioTrackInfo();
        }

        if (jSONObject == null) {
            return;
        }

        // Tracks, then the general, IQHimero and Audio Vivid authorisation flags are each read
        // separately from the same dash.data object.
        List<AudioTrack> list = AudioTrackConverter.parseAudioTracks(jSONObject, audioTrackInfo, true);
        audioTrackInfo.setAllAudioTracks(list);

        boolean audioAuth = AudioTrackConverter.parseAudioAuth(jSONObject);
        audioTrackInfo.setAudioAuth(audioAuth);

        boolean iQHimeroAuth = AudioTrackConverter.parseIQHimeroAuth(jSONObject);
        audioTrackInfo.setIQHimeroAudioAuth(iQHimeroAuth);

        boolean audioVividAuth = AudioTrackConverter.parseAudioVividAuth(jSONObject);
        audioTrackInfo.setAudioVividAudioAuth(audioVividAuth);
    }

    /**
     * Asks the core with command 38 and argument "{}". Without a player queryExtra() returns "",
     * so nothing is set. A missing "title" or "tail" object gives a null part, and is_first and
     * is_last count only when equal to 1. Both fields are written only after a successful parse,
     * so a parse error leaves the nulls set by resetCacheData().
     */
    private void initTitleTail() {
        String bigTailInfo = queryExtra(38, "{}");
        PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " initTitleTaile:", bigTailInfo});
        TitleInfo titleInfo;
        TailInfo tailInfo;
        if (!TextUtils.isEmpty(bigTailInfo)) {

            try {
                JSONObject jSONObject = new JSONObject(bigTailInfo);
                JSONObject optJSONObject = jSONObject.optJSONObject("title");
                if (optJSONObject != null) {
                    titleInfo = new TitleInfo(optJSONObject.optInt("start"), optJSONObject.optInt("end"), optJSONObject.optInt("type"));
                } else {
                    titleInfo = null;
                }
                JSONObject optJSONObject2 = jSONObject.optJSONObject("tail");
                if (optJSONObject2 != null) {
                    tailInfo = new TailInfo(optJSONObject2.optInt("start"), optJSONObject2.optInt("end"), optJSONObject2.optInt("type"));
                } else {
                    tailInfo = null;
                }
                boolean isFirst = jSONObject.optInt("is_first") == 1;
                boolean isLast = jSONObject.optInt("is_last") == 1;
                this.titleTailInfo = new TitleTailInfo(titleInfo, tailInfo, isFirst, isLast);
                titleTailJson = bigTailInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the apply step when there is no info or no track list to apply to.
     */
    private void applyAudioTrackInfo(JSONObject movieJson, AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return;
        }
        AudioTrackConverter.applyAudioInfo(movieJson, audioTrackInfo);
    }

    /**
     * Reads data.p.wmarkPos (default 0) and the data.p.lgh array, using each element's string
     * form. The logo list is replaced only when lgh is present. data.content.isProduced and
     * data.content.exclusive count as true only when equal to 1. The argument must be non-null; it
     * is only called after the online JSON has parsed.
     */
    private void parseWaterMark(JSONObject onlineMovieJson) {
        if (waterMarkInfo == null) {
            waterMarkInfo = new VideoWaterMarkInfo();
        }
        JSONObject optJSONObject = onlineMovieJson.optJSONObject("data");
        if (optJSONObject != null) {
            if (optJSONObject.optJSONObject("p") != null) {
                JSONObject optJSONObject2 = optJSONObject.optJSONObject("p");
                waterMarkInfo.setWMarkPos(optJSONObject2.optInt("wmarkPos", 0));
                JSONArray optJSONArray2 = optJSONObject2.optJSONArray("lgh");
                ArrayList<String> arrayList = new ArrayList<>();
                if (optJSONArray2 != null) {
                    for (int i = 0; i < optJSONArray2.length(); i++) {
                        try {
                            arrayList.add(optJSONArray2.get(i).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    waterMarkInfo.setLogoHiddenList(arrayList);
                }
            }
            if (optJSONObject.optJSONObject("content") != null) {
                JSONObject optJSONObject3 = optJSONObject.optJSONObject("content");
                waterMarkInfo.setQiyiPro(optJSONObject3.optInt("isProduced", 0) == 1);
                waterMarkInfo.setExclusivePlay(optJSONObject3.optInt("exclusive", 0) == 1);
            }
        }
    }

    /**
     * Posts onPlayEnd() to the UI thread through the listener's controller; nothing happens when
     * either the listener or the controller is missing.
     */
    private void resumeLoadAfterRelease() {
        final PlayerCallback playerCallback = playerListener;
        if (playerCallback != null) {
            PlayerHandler playerHandler = playerCallback.getController();
            if (playerHandler != null) {
                playerHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playerCallback.onPlayEnd();
                    }
                });
            }
        }
    }

    private boolean isLiveAudioModeSupported(JSONObject jSONObject) {
        // Live streams never report audio mode support.
        return false;
    }

    /**
     * A "ram" key takes precedence over "raudio", and audio mode is supported when the chosen flag
     * is false. For example, {"p":{"ram":false,"raudio":true}} gives true, {"p":{"raudio":true}}
     * gives false, and a value getBoolean cannot read gives false through the catch.
     */
    private boolean isVodAudioModeSupported(JSONObject jSONObject) {
        if (jSONObject.has("p")) {
            try {
                JSONObject pObj = jSONObject.getJSONObject("p");

                if (pObj.has("ram")) {
                    return !pObj.getBoolean("ram");
                } else {
                    if (pObj.has("raudio")) {
                        return !pObj.getBoolean("raudio");
                    } else {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Clears the values owned by a single load. svpArray, asvpArray, videoUrl, audioTrackInfo and
     * movieJsonEntity are not touched here; the online branch overwrites them, and the download
     * branch leaves them as they were.
     */
    private void resetCacheData() {
        hdcpSupported = false;
        allRates = null;
        restrictedRates = null;
        audioModeSupported = false;
        dolbySupported = false;
        dolbyRates = null;
        vipTypes = null;
        bitRateTags = null;

        waterMarkInfo = new VideoWaterMarkInfo();

        titleTailInfo = null;
        titleTailJson = null;
    }

    /**
     * The track info argument is not read; only the JSON decides the flag.
     */
    private void updateAudioModeSupport(JSONObject movieJson, AudioTrackInfo audioTrackInfo) {
        audioModeSupported = checkAudioMode(movieJson);
    }

    /**
     * A "liveType" key inside data selects the live check, which always returns false; otherwise
     * the "p" flags decide. JSON without a data object gives false.
     */
    private boolean checkAudioMode(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        if (optJSONObject != null) {
            if (optJSONObject.has("liveType")) {
                return isLiveAudioModeSupported(optJSONObject);
            } else {
                return isVodAudioModeSupported(optJSONObject);
            }
        }

        return false;
    }

    /**
     * Rebuilds all cached metadata for the current movie. The download path needs a DownloadObject
     * in the "DOWNLOAD" cache and always marks the cache loaded. The online path needs a
     * non-empty, parsable JSON string and marks the cache loaded only then.
     */
    private void loadCacheData(String movieJsonStr) {
        JSONObject downloadMovieJson;
        JSONObject onlineMovieJson;
        PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " initCacheData "});
        // Reset comes first so rates, flags and title/tail from a previous movie cannot leak into
        // this one.
        resetCacheData();

        // Title and tail come from a separate core command, so they are loaded even when the JSON
        // string is empty.
        initTitleTail();
        if (PlayerLogger.isDebugBuild()) {
            DebugFlags.getInstance(this.playerId).dumpJson(movieJsonStr);
        }
        boolean isDownLoadVideo = PlayerInfoUtils.isDownLoadVideo(playerListener.getCurrentPlayerInfo());

        if (isDownLoadVideo) {
            String albumId = PlayerInfoUtils.getAlbumId(playerListener.getCurrentPlayerInfo());
            String tvId = PlayerInfoUtils.getTvId(playerListener.getCurrentPlayerInfo());
            // A tvId that is empty or "0" is replaced by the album id, for example album "a1" with
            // tv "0" gives key "a1~a1" and with tv "t9" gives "a1~t9".
            String cacheKey = TextUtils.isEmpty(tvId) || tvId.equals("0") ? albumId + "~" + albumId : albumId + "~" + tvId;
            DownloadObject downloadObject = null;
            Object objectFromCache = DownloadAdapterHelper.getObjectFromCache("DOWNLOAD", cacheKey);
            if (objectFromCache instanceof DownloadObject) {
                downloadObject = (DownloadObject) objectFromCache;
            }
            if (downloadObject != null) {
                FileInputStream fileInputStream = null;
                JSONObject jSONObject = null;
                try {
                    // The save directory string is joined to "dash.data" with no separator, so it
                    // must already end with one for the file to be found.
                    File file = new File(downloadObject.getSaveDir() + "dash.data");
                    if (file.exists()) {
                        PlayerLogger.debugArgs("PLAY_SDK", new Object[]{logTag, " download dash.data is exists!"});
                        // The buffer is sized to the file length, and the bytes are decoded as
                        // UTF-8 before being parsed as JSON; any failure leaves jSONObject null.
                        byte[] bArr = new byte[(int) file.length()];
                        fileInputStream = new FileInputStream(file);
                        fileInputStream.read(bArr);
                        String str = new String(bArr, "UTF-8");
                        jSONObject = new JSONObject(str);
                    }
                } catch (FileNotFoundException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (UnsupportedEncodingException e2) {
                    ExceptionUtils.printStackTrace(e2);
                } catch (IOException e3) {
                    ExceptionUtils.printStackTrace(e3);
                } catch (JSONException e4) {
                    ExceptionUtils.printStackTrace(e4);
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e5) {
                            e5.printStackTrace();
                        }
                    }
                }
                // The core's JSON string is preferred for rates; when it is empty or fails to
                // parse, the dash.data object is used in its place.
                if (!TextUtils.isEmpty(movieJsonStr)) {
                    try {
                        downloadMovieJson = new JSONObject(movieJsonStr);
                    } catch (JSONException e6) {
                        downloadMovieJson = jSONObject;
                    }
                } else {
                    downloadMovieJson = jSONObject;
                }
                List<String> linkedList = new ArrayList<>();
                bitRateTags = linkedList;
                initRates(downloadMovieJson, jSONObject, linkedList);

                initAllAudioTracks(jSONObject);

                // On this path audio mode comes from dash.data, not from the core's JSON.
                resolveAudioModeSupport(jSONObject, audioTrackInfo);

                fillCurrentAudioTrack(audioTrackInfo);
                PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " initCacheData (download) end. mAudioTrackInfo=", audioTrackInfo});
            }
            // Set even when no DownloadObject was found, so a download without a cache entry is
            // not searched again until releaseCacheData().
            cacheLoaded = true;
        } else if (!StringUtils2.isEmpty(movieJsonStr)) {
            try {
                onlineMovieJson = new JSONObject(movieJsonStr);
            } catch (JSONException e7) {
                ExceptionUtils.printStackTrace(e7);
                // Returning before cacheLoaded is set makes the next getter fetch and parse the
                // JSON again.
                return;
            }
            List<String> linkedList2 = new ArrayList<>();
            bitRateTags = linkedList2;
            initRates(onlineMovieJson, null, linkedList2);
            // Order matters: the track info is built from the JSON first, then audio mode is
            // checked and the info applied, and only then is the current track taken from the
            // core.
            initAudioTrackInfoFromJson(onlineMovieJson);

            updateAudioModeSupport(onlineMovieJson, audioTrackInfo);
            applyAudioTrackInfo(onlineMovieJson, audioTrackInfo);
            fillCurrentAudioTrack(audioTrackInfo);
            parseWaterMark(onlineMovieJson);
            parseHdcp(onlineMovieJson);
            parseVipArrays(onlineMovieJson);
            parseVideoUrl(onlineMovieJson);
            parseMovieJson(onlineMovieJson);
            PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " initCacheData (online) end. mAudioTrackInfo=" + audioTrackInfo});
            cacheLoaded = true;
        }
    }

    /**
     * Clears the flag first so a null JSON leaves audio mode off.
     */
    private void resolveAudioModeSupport(JSONObject onlineMovieJson, AudioTrackInfo audioTrackInfo) {
        audioModeSupported = false;
        if (onlineMovieJson == null) {
            return;
        }

        audioModeSupported = checkAudioMode(onlineMovieJson);
    }

    /**
     * Changes the given rate in place. A frame rate of 0 becomes 25, and "bitrate_level":100 is
     * added when the extend info lacks it: "" becomes {"bitrate_level":100} and {"x":1} gains the
     * key, while an existing level is kept. Extend info that does not parse is left unchanged.
     */
    private PlayerRate fixRateExtend(PlayerRate rate) {
        if (rate == null) {
            return rate;
        }
        if (rate.getFrameRate() == 0) {
            rate.setFrameRate(25);
        }

        String extendInfo = rate.getExtendInfo();
        try {
            if (TextUtils.isEmpty(extendInfo)) {
                JSONObject empJson = new JSONObject();
                empJson.put("bitrate_level", 100);

                rate.setExtendInfo(empJson.toString());
                return rate;
            }

            JSONObject srcJson = new JSONObject(extendInfo);
            if (!srcJson.has("bitrate_level")) {
                srcJson.put("bitrate_level", 100);
                rate.setExtendInfo(srcJson.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rate;
    }

    /**
     * Wraps the core's current track in an AudioTrack and copies the server language description
     * from the first listed track with the same lang value. Nothing is set when the core reports
     * no current track.
     */
    private void fillCurrentAudioTrack(AudioTrackInfo audioTrackInfo2) {
        if (player != null && audioTrackInfo2 != null) {
            MctoPlayerAudioTrackLanguage currentAudioTrack = player.getCurrentAudioTrack();
            if (currentAudioTrack != null) {
                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.traceArgs("PLAY_SDK_CORE", new Object[]{logTag, "currentAudioTrack MctoPlayerAudioTrackLanguage: type:", currentAudioTrack.type, "; lang:", currentAudioTrack.lang, "; channel_type:", currentAudioTrack.channel_type});
                }
                AudioTrack track = new AudioTrack(currentAudioTrack.lang, currentAudioTrack.type, currentAudioTrack.channel_type, currentAudioTrack.extend_info);
                if (audioTrackInfo2.getAllAudioTracks() != null) {
                    Iterator<AudioTrack> it = audioTrackInfo2.getAllAudioTracks().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        AudioTrack next = it.next();
                        if (currentAudioTrack.lang == next.getLanguage()) {
                            track.setLanguageDesFromServer(next.getLanguageDesFromServer());
                            break;
                        }
                    }
                }
                PlayerLogger.traceArgs("PLAY_SDK_CORE", new Object[]{logTag, "setCurrentAudioTrack:", track});
                audioTrackInfo2.setCurrentAudioTrack(track);
            }
        }
    }


    /**
     * Reads data.svp and data.asvp; optJSONArray gives null for a missing key. JSON without "data"
     * leaves the previous arrays in place.
     */
    private void parseVipArrays(JSONObject jSONObject) {
        try {
            if (jSONObject != null) {
                if (jSONObject.has("data")) {
                    JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                    if (jSONObject2 != null) {
                        this.svpArray = jSONObject2.optJSONArray("svp");
                        this.asvpArray = jSONObject2.optJSONArray("asvp");
                    }
                }
            }
        } catch (JSONException e) {
            if (PlayerLogger.isDebugBuild()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * hdcp defaults to -1, so only a positive value in data.content turns the flag on.
     */
    private void parseHdcp(JSONObject jSONObject) {
        JSONObject optJSONObject;
        hdcpSupported = false;
        JSONObject optJSONObject2 = jSONObject.optJSONObject("data");
        if (optJSONObject2 == null) {
            hdcpSupported = false;
        } else if ((optJSONObject = optJSONObject2.optJSONObject("content")) == null) {
            hdcpSupported = false;
        } else {
            hdcpSupported = optJSONObject.optInt("hdcp", -1) > 0;
        }
    }

    private void parseMovieJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        movieJsonEntity = MovieJsonFactory.createMovieJsonEntity(jSONObject);
        PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " mMovieJsonEntity createSuccess mMovieJsonEntity = ", movieJsonEntity});
    }


    /**
     * Follows data.p.asv.vu. A missing path leaves null, while an asv object without "vu" gives ""
     * because optString returns an empty string for a missing key.
     */
    private void parseVideoUrl(JSONObject onlineMovieJson) {
        JSONObject optJSONObject;
        videoUrl = null;
        if (!(onlineMovieJson == null || (optJSONObject = onlineMovieJson.optJSONObject("data")) == null || optJSONObject.optJSONObject("p") == null)) {
            JSONObject optJSONObject2 = optJSONObject.optJSONObject("p");
            if (optJSONObject2 != null) {
                JSONObject optJSONObject3 = optJSONObject2.optJSONObject("asv");
                if (optJSONObject3 != null) {
                    videoUrl = optJSONObject3.optString("vu");
                }
            }
        }
    }


    /**
     * Only drops the flag; cached values stay readable until the next load resets them.
     */
    @Override
    public void releaseCacheData() {
        PlayerLogger.info("PLAY_SDK_CORE", " releaseCacheData");
        cacheLoaded = false;
    }

    @Override
    public void clearState() {
        if (player != null) {
            player.startLoad();
        }
    }

    @Override
    public List<PlayerRate> getRateList() {

        loadCacheData();

        return allRates;
    }


    /**
     * Routes through the core's ad command channel; returns "" without a player.
     */
    @Override
    public String queryValue(int i, String str) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return "";
        }
        return playerTemp.invokeQYPlayerAdCommand(i, str);
    }

    @Override
    public JSONArray getJsonArrayData() {

        loadCacheData();

        return svpArray;
    }

    /**
     * A ZQYH rate sets the playing flag before the switch, and every rate is normalised by
     * fixRateExtend() before it reaches the core.
     */
    @Override
    public void switchRate(PlayerRate playerRate) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " changeRate(); rate=", playerRate});
        if (player != null) {
            if (coreController != null && PlayerRateUtils.isZqyhRate(playerRate)) {
                coreController.setPlaying(true);
            }
            player.changeRate(fixRateExtend(playerRate));
        }
    }

    /**
     * Returns the live Dolby support flag after the lazy load; it stays false for non-live
     * content.
     */
    @Override
    public boolean isInitialized() {
        loadCacheData();

        return dolbySupported;
    }

    @Override
    public void stopPlayback() {
        if (player != null) {
            player.stopLoad();
        }
    }

    /**
     * Returns the value of the core's getAdsTimeLengthMillions(), or 0 without a player.
     */
    @Override
    public int getPlayerState() {
        QYPridaViaPlayer qYPridaViaPlayer = player;
        if (qYPridaViaPlayer == null) {
            return 0;
        }
        return qYPridaViaPlayer.getAdsTimeLengthMillions();
    }

    /**
     * Returns the HDCP flag after the lazy load.
     */
    @Override
    public boolean isMovieLoaded() {
        loadCacheData();

        return hdcpSupported;
    }

    @Override
    public JSONArray getJsonArrayExtra() {

        loadCacheData();

        return asvpArray;
    }

    /**
     * Picks an audio track for the requested mode, applies it through setAudioTrack() and returns
     * it. Every built track carries extend info {"only_play_audio":audioOnly}. Values of audioOnly
     * other than 0 and 1, a missing current track or a missing track list return null without
     * switching.
     */
    @Override
    public AudioTrack getAudioTrack(int audioOnly, int type) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return null;
        }
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        JSONObject jSONObject = new JSONObject();
        try {

            jSONObject.put("only_play_audio", audioOnly);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String extendInfo = jSONObject.toString();
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            // For downloads the current track is reapplied with the new extend info only, skipping
            // all selection below.
            boolean isDownLoadVideo = PlayerInfoUtils.isDownLoadVideo(playerListener.getCurrentPlayerInfo());

            if (currentAudioTrack != null) {
                if (isDownLoadVideo) {
                    AudioTrack track2 = new AudioTrack(currentAudioTrack.getLanguage(), currentAudioTrack.getType(), currentAudioTrack.getSoundChannel(), extendInfo);
                    setAudioTrack(track2);
                    return track2;
                }
                List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
                if (allAudioTracks != null) {
                    AudioTrack track;
                    // audioOnly 1: tracks of type 1 or 6 are kept. In IQHimero mode a type 2 track
                    // on channel 5 or 6 is kept, and any other track is replaced by the IQHimero
                    // independent track. Outside that mode a track not of type 2 is replaced by
                    // the background-play track.
                    if (audioOnly == 1) {
                        if (!(currentAudioTrack.getType() == 1 || currentAudioTrack.getType() == 6)) {
                            if (PlayerSPUtility.isIQHimeroMode()) {
                                if (!(currentAudioTrack.getType() == 2 && (currentAudioTrack.getSoundChannel() == 5 || currentAudioTrack.getSoundChannel() == 6))) {
                                    currentAudioTrack = AudioTrackUtils.getIQHimeroIndependentAudioTrack(audioTrackInfo);
                                }
                            } else {
                                if (currentAudioTrack.getType() != 2) {
                                    currentAudioTrack = AudioTrackUtils.getPlayBackgroundAudioTrack(audioTrackInfo);
                                }
                            }
                        }
                        // If the IQHimero lookup found nothing, the background-play track is
                        // tried; when that is null too, null is returned without switching.
                        if (currentAudioTrack == null) {
                            currentAudioTrack = AudioTrackUtils.getPlayBackgroundAudioTrack(audioTrackInfo);
                        }
                        if (currentAudioTrack != null) {
                            track = new AudioTrack(currentAudioTrack.getLanguage(), currentAudioTrack.getType(), currentAudioTrack.getSoundChannel(), extendInfo);
                            setAudioTrack(track);
                        } else {
                            track = currentAudioTrack;
                        }
                        return track;
                    } else if (audioOnly == 0) {
                        // audioOnly 0: type 1 picks a Dolby track from the list, type 2 keeps the
                        // language and channel but forces type 0, and any other type reuses the
                        // pending track or else the current one.
                        if (type == 1) {
                            AudioTrack dolbyAudioTrack = AudioTrackUtils.selectDolbyAudioTrack(allAudioTracks, currentAudioTrack);
                            track = new AudioTrack(dolbyAudioTrack.getLanguage(), dolbyAudioTrack.getType(), dolbyAudioTrack.getSoundChannel(), extendInfo);
                        } else if (type == 2) {
                            track = new AudioTrack(currentAudioTrack.getLanguage(), 0, currentAudioTrack.getSoundChannel(), extendInfo);
                        } else if (pendingAudioTrack == null) {
                            track = new AudioTrack(currentAudioTrack.getLanguage(), currentAudioTrack.getType(), currentAudioTrack.getSoundChannel(), extendInfo);
                        } else {
                            track = pendingAudioTrack;
                        }
                        // The pending track is consumed on every audioOnly 0 request, whichever
                        // branch ran.
                        pendingAudioTrack = null;
                        setAudioTrack(track);
                        return track;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Forwards the flag to the core's setPlayBackgroundInAdvance().
     */
    @Override
    public void setMute(boolean enabled) {
        QYPridaViaPlayer qYPridaViaPlayer = player;
        if (qYPridaViaPlayer != null) {
            qYPridaViaPlayer.setPlayBackgroundInAdvance(enabled);
        }
    }

    /**
     * Same ZQYH flag and rate normalisation as switchRate(), but the rate and audio track change
     * in one core call.
     */
    @Override
    public void switchRateWithTrack(PlayerRate playerRate, AudioTrack audioTrack) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " changeRate() ; zqyhRate=", playerRate, ", audioTrack = ", audioTrack});
        if (player != null) {
            if (coreController != null && PlayerRateUtils.isZqyhRate(playerRate)) {
                coreController.setPlaying(true);
            }
            player.changeZqyhRateAndAudioTrack(fixRateExtend(playerRate), audioTrack);
        }
    }

    @Override
    public void markPlaying() {
        CoreStateFlags corePlayerController = coreController;
        if (corePlayerController != null) {
            corePlayerController.markPlaying();
        }
    }

    /**
     * Releases only the core callback; the core itself stays alive until release().
     */
    @Override
    public void prepareRelease() {
        PlayerLogger.info("PLAY_SDK_CORE", "releaseCoreCallback");
        if (coreCallback != null) {
            coreCallback.release();
        }
    }

    /**
     * The next getCurrentPosition() while the state is 32 or more then returns 0.
     */
    @Override
    public void refreshLayout() {
        lastPosition = 0;
    }

    /**
     * Forwards the flag to the core's setPlayAudioModeAd().
     */
    @Override
    public void setAutoPlay(boolean enabled) {
        if (player != null) {
            player.setPlayAudioModeAd(enabled);
        }
    }

    @Override
    public String getCurrentUrl() {
        loadCacheData();

        return videoUrl;
    }

    /**
     * Forwards the flag to the core's setPlayBackground().
     */
    @Override
    public void setTouchEnabled(boolean enabled) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.setPlayBackground(enabled);
        }
    }

    @Override
    public String getTitleTailJson() {
        loadCacheData();

        return titleTailJson;
    }

    @Override
    public void setFullScreen(boolean b) {

    }

    /**
     * Runs the superclass step first, then wakes the core.
     */
    @Override
    public void hideController() {
        super.hideController();
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return;
        }
        playerTemp.wakeup();
    }

    /**
     * Hands the parameters to the core as the video path, calls onPlayComplete() on the listener
     * and restarts position tracking at 0.
     */
    @Override
    public void setEventListener(PlayParams playParams) {
        if (player != null) {
            player.setVideoPath(playParams);
        }
        if (playerListener != null) {
            playerListener.onPlayComplete();
        }
        lastPosition = 0;
    }

    @Override
    public void setAudioTrackInterceptor(AudioTrackInterceptor audioTrackInterceptor) {
        super.setAudioTrackInterceptor(audioTrackInterceptor);
    }

    @Override
    public List<PlayerRate> getAvailableRates() {
        loadCacheData();

        return dolbyRates;
    }

    /**
     * Passes the string to the core's changeSubtitle().
     */
    @Override
    public void setTitle(String str) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.changeSubtitle(str);
        }
    }

    /**
     * Pushes the stream type state before the core starts. The callback the core returns replaces
     * coreCallback, so release() later releases that instance. The listener is called without a
     * null check.
     */
    @Override
    public void setMediaSource(PlaybackRequest playbackRequest, MctoPlayerUserInfo mctoPlayerUserInfo) {
        PridaViaInitializer.getInstance().pushStreamTypeState();
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.initPlayer(playbackRequest, mctoPlayerUserInfo);
            coreCallback = playerTemp.getCallBack();
            playerListener.onInitFinish();
        }
    }

    /**
     * The cache is dropped when login returns false, or when the policy does not ignore duplicate
     * logins; only a successful login with the ignore policy keeps it.
     */
    @Override
    public void setUserInfo(MctoPlayerUserInfo mctoPlayerUserInfo) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null && (!playerTemp.login(mctoPlayerUserInfo) || !PlayerPolicyBridge.shouldIgnoreDuplicateLogin())) {
            releaseCacheData();
        }
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        loadCacheData();

        VideoWaterMarkInfo videoWaterMarkInfo = waterMarkInfo;
        return videoWaterMarkInfo == null ? super.getWaterMarkInfo() : videoWaterMarkInfo;
    }

    @Override
    public void dismissAd() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.setSleep();
        }
    }

    /**
     * Returns the core's movie JSON, or "" without a player. Every call rebuilds audioTrackInfo
     * from the core's tracks, and the full parse runs only while cacheLoaded is false.
     */
    @Override
    public String getSessionId() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return "";
        }

        String json = playerTemp.getMovieJSON();
        initAudioTracksFromPlayer();
        if (!cacheLoaded) {
            loadCacheData(json);
        }
        return json;
    }

    @Override
    public void Zoom(int i, String str) {
        if (player != null) {
            player.Zoom(i, str);
        }
    }

    /**
     * Forwards the surface and the three ints to the core's onSurfaceChanged().
     */
    @Override
    public void setSurface(Surface surface, int i, int i2, int i3) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.onSurfaceChanged(surface, i, i2, i3);
        }
    }

    /**
     * Passes the index to the core's capturePicture().
     */
    @Override
    public void selectAudioTrack(int index) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.capturePicture(index);
        }
    }

    @Override
    public List<PlayerRate> getSupportedRates() {
        loadCacheData();
        return restrictedRates;
    }

    @Override
    public MctoPlayerVideostream getVideoStream() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return null;
        }
        return playerTemp.getCurrentBitRate();
    }

    /**
     * Forwards to the core's onSurfaceCreated().
     */
    @Override
    public void updateSurface(Surface surface, int width, int height) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.onSurfaceCreated(surface, width, height);
        }
    }

    /**
     * Passes the float to the core's setSurfaceFrameRate().
     */
    @Override
    public void setAspectRatio(float f) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.setSurfaceFrameRate(f);
        }
    }

    /**
     * Builds a fresh track from the core each call without touching the cache, so it carries no
     * server language description, unlike fillCurrentAudioTrack().
     */
    @Override
    public AudioTrack getCurrentAudioTrack() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage = playerTemp.getCurrentAudioTrack();
            if (mctoPlayerAudioTrackLanguage != null) {
                return new AudioTrack(mctoPlayerAudioTrackLanguage.lang, mctoPlayerAudioTrackLanguage.type, mctoPlayerAudioTrackLanguage.channel_type, mctoPlayerAudioTrackLanguage.extend_info);
            }
        }

        return null;
    }

    /**
     * Always returns 1.
     */
    @Override
    public int getRotation() {
        return 1;
    }

    @Override
    @Deprecated
    public void setSubtitle(Subtitle subtitle) {
        // Only the subtitle's type reaches the core; the argument must be non-null.
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.changeSubtitle(subtitle.getType());
        }
    }

    /**
     * Returns the result of the core's startNextMovie(), or the superclass value without a player.
     */
    @Override
    public boolean isPreviewing() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            return playerTemp.startNextMovie();
        }
        return super.isPreviewing();
    }

    /**
     * Does not trigger the lazy load, so it stays null until an online load or a statistics event
     * has parsed a movie JSON.
     */
    @Override
    public MovieJsonEntity getMovieInfo() {
        return movieJsonEntity;
    }

    @Override
    public int getCurrentRateIndex() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return 0;
        }
        // Returns the core's getAdsTimeLength() value.
        return playerTemp.getAdsTimeLength();
    }

    /**
     * Sends command 110 with a small JSON built from the value; for example, 20 becomes
     * {"yoffset":20}.
     */
    @Override
    public void setVideoScale(int defaultScale) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.invokeQYPlayerCommand(110, "{\"yoffset\":" + defaultScale + "}");
        }
    }

    /**
     * Fills the current track from the core when the cached info has none, so callers normally see
     * one once the core reports it.
     */
    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        loadCacheData();

        AudioTrackInfo audioTrackInfo2 = audioTrackInfo;

        if (audioTrackInfo2 != null && audioTrackInfo2.getCurrentAudioTrack() == null) {
            fillCurrentAudioTrack(audioTrackInfo);
        }
        return audioTrackInfo;
    }

    @Override
    public int getBufferLength() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return 0;
        }
        return playerTemp.getBufferLength();
    }

    @Override
    public long getCurrentPosition() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return 0;
        }
        // The core position is read first, then discarded when the state is 32 or more. For
        // example, after seekTo(5000) in that state this returns 5000 until the state drops below
        // 32.
        long currentPosition = playerTemp.getCurrentPosition();
        if (playerTemp.getPlayerState() >= 32) {
            return lastPosition;
        }
        lastPosition = currentPosition;
        return currentPosition;
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        // Always returns null.
        return null;
    }

    @Override
    public long getDuration() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return 0;
        }
        return playerTemp.getDuration();
    }

    @Override
    public int getScaleType() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            return playerTemp.getScaleType();
        }
        return 0;
    }

    /**
     * Builds a new subtitle info from the core each call without updating the subtitleInfo field.
     */
    @Override
    public SubtitleInfo getSubtitleInfo() {
        QYPridaViaPlayer qYPridaViaPlayer = player;
        if (qYPridaViaPlayer != null) {
            return TrackInfoFactory.createSubtitleInfo(player.getCurrentSubtitleLanguage(), qYPridaViaPlayer.getSubtitleLanguages());
        }
        return null;
    }

    @Override
    public Object getWindow() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            return playerTemp.getWindwo();
        }
        return null;
    }

    /**
     * The track is converted to the core's language type by TrackInfoFactory before the switch.
     */
    @Override
    public void setAudioTrack(AudioTrack audioTrack) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " change audio track = ", audioTrack});
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.changeAudioTrack(TrackInfoFactory.convert(audioTrack));
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return null;
        }
        return playerTemp.getVideoInfo();
    }

    /**
     * Refreshes the stored subtitle info from the core.
     */
    @Override
    public void clearSurface() {
        initSubtitleInfo();
    }

    @Override
    public boolean isSupportAudioMode() {
        // Uses the same gate as loadCacheData(), so the flag reflects the latest parse.
        if (!this.cacheLoaded) {
            getSessionId();
        }
        return this.audioModeSupported;
    }

    @Override
    public void setVolume(int muteType) {
        // Types 1, 2 and 3 mute the core. The same value is stored as the buffering flag, which
        // keeps onStateChanged() and setSpeed() muting later as well.
        boolean muted = muteType == 1 || muteType == 2 || muteType == 3;
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", new Object[]{logTag, " --SetMute--, muteType = ", muteType
        });
        if (player != null) {
            player.setMute(muted);
        }
        CoreStateFlags corePlayerController = coreController;
        if (corePlayerController != null) {
            corePlayerController.setBuffering(muted);
        }
    }

    @Override
    public void cancelNextMovie() {
        // Cancels in the superclass first, then tells the core to drop its queued next movie.
        super.cancelNextMovie();
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.cancelSetNextMovie();
        }
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void reset() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Forwards to the core's onSurfaceDestroy().
            playerTemp.onSurfaceDestroy();
        }
    }


    @Override
    public void setDisplayMode(boolean headerOn, boolean footerOn) {
        // The superclass records the flags first; the core then skips the header and footer as
        // requested.
        super.setDisplayMode(headerOn, footerOn);
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.skipSlide(headerOn, footerOn);
        }
    }

    @Override
    public PlayerRate getCurrentRate() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Only rate 2048 gets an HDR type, copied from the video info; 100 is mapped to 2 and
            // missing info gives 0.
            PlayerRate convert = PlayerRateUtils.convert(playerTemp.getCurrentBitRate());
            if (convert != null && convert.getRate() == 2048) {
                QYVideoInfo videoInfo = getVideoInfo();
                int hdrType = videoInfo != null ? videoInfo.getHdrType() : 0;

                if (hdrType == 100) {
                    hdrType = 2;
                }
                convert.setHdrType(hdrType);
            }
            return convert;
        }
        return null;
    }

    /**
     * Routes through the core's general command channel; returns "" without a player.
     * initTitleTail() uses it with command 38.
     */
    @Override
    public String queryExtra(int i, String str) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return "";
        }
        return playerTemp.invokeQYPlayerCommand(i, str);
    }

    /**
     * Only triggers the lazy metadata load.
     */
    @Override
    public void resetVideoView() {
        loadCacheData();
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public boolean isPaused() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Returns the core's isPlayBackground() result, or false without a player.
            return playerTemp.isPlayBackground();
        }
        return false;
    }

    @Override
    public long getBufferedPosition() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp == null) {
            return 0;
        }
        // Returns the core's EPG server time, or 0 without a player.
        return playerTemp.getEPGServerTime();
    }

    @Override
    public void pause() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.pause();
        }
    }

    @Override
    public void setExtraParam(int i, String str) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Forwards the pair to the core's setLiveMessage().
            playerTemp.setLiveMessage(i, str);
        }
    }

    @Override
    public void applyControlConfig(QYPlayerControlConfig config) {
        if (config != null) {
            playerControlConfig = config;
        } else {
            playerControlConfig = QYPlayerControlConfig.getDefault();
        }
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.updatePlayerCtrlConfig(playerControlConfig);
        }
    }

    /**
     * The callback is released before the core, and onPlayEnd is posted only when a core existed.
     * The fields are nulled last, so later calls fall into the null guards.
     */
    @Override
    public void release() {
        PlayerCoreCallback callback = coreCallback;
        if (callback != null) {
            callback.release();
        }
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.release();
            resumeLoadAfterRelease();
        }
        coreCallback = null;
        player = null;
        pendingAudioTrack = null;
    }


    @Override
    public void seekTo(long position) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.seekTo(position);
            // A target of -1 is sent to the core but not recorded as the last position.
            if (position != -1) {
                lastPosition = position;
            }
        }
    }

    @Override
    public void start() {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.start();
        }
    }

    @Override
    public void stop() {
        // Sets the seeking flag before stopping the core, then drops the cache flag so the next
        // getter parses again.
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            CoreStateFlags corePlayerController = coreController;
            if (corePlayerController != null) {
                corePlayerController.setSeeking(true);
            }
            playerTemp.stop();
            releaseCacheData();
        }
    }

    @Override
    public void configurePlayback(int i, int i2, int i3, int i4, boolean z, int i5, boolean z2, boolean z3) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Only the first, second and fourth ints reach the core; the rest are ignored.
            playerTemp.setVideoViewSize(i, i2, i4);
        }
    }

    @Override
    public void destroyView() {
        // Clears all CoreStateFlags, including the buffering flag that forces muting.
        CoreStateFlags corePlayerController = coreController;
        if (corePlayerController != null) {
            corePlayerController.reset();
        }
    }

    @Override
    public void setFixedSize(int i, int i2) {
    }

    /**
     * Uses the same rule as onStateChanged(): types 1, 2 and 3 or a set buffering flag give mute;
     * a missing flags object counts as no buffering.
     */
    @Override
    public void setSpeed(int i) {
        boolean mute = true;
        boolean muted = i == 1 || i == 2 || i == 3;

        boolean isInterceptMute = false;
        CoreStateFlags corePlayerController = coreController;
        if (corePlayerController != null) {
            isInterceptMute = corePlayerController.isBuffering();
        }
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", new Object[]{logTag, " --setMuteWithIntercept--, muteType =", i, ", isIntercept = ", isInterceptMute
        });
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            if (!muted && !isInterceptMute) {
                mute = false;
            }
            playerTemp.setMute(mute);
        }
    }

    @Override
    public List<String> getLanguageList() {
        // Does not trigger the lazy load; the list is null until a load has run.
        return this.bitRateTags;
    }

    @Override
    public void setCurrentRate(int i) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Passes the int to the core's changeVideoSpeed().
            playerTemp.changeVideoSpeed(i);
            PlayerLogger.debugArgs("PLAY_SDK_CORE", new Object[]{logTag, " changeVideoSpeed is " + i});
        }
    }

    @Override
    public void setCallback(PlayParams playParams) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Queues the parameters in the core as the next movie.
            playerTemp.setNextMovieInfo(playParams);
        }
    }

    @Override
    public void setSurfaceSize(int i, int i2) {
        QYPridaViaPlayer playerTemp = player;
        if (playerTemp != null) {
            // Passes both ints to the core's setVolume().
            playerTemp.setVolume(i, i2);
        }
    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        loadCacheData();

        return titleTailInfo;
    }
}
