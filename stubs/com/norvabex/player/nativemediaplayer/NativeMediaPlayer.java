// Stand-in for the native player core (decoder and renderer): it decodes and shows nothing, keeps the state it is told to be in, reports it to its handler, keeps the play time on the device clock and ends the movie at the length its address names.
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norvabex.player.mctoplayer.IMctoPlayerGlobalHandler;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One player core instance. Without a decoder it never renders a frame; it follows the commands it
 * gets (prepare, start, pause, seek, stop, release), tells its handler each state change (the
 * numbers that the player's core callbacks read), that the movie is prepared and that it started,
 * and counts the play time on SystemClock while playing (it holds while paused). The movie's length
 * is the duration that the media at its address names (the movie params carry none; no address,
 * no length); at that length the state turns completed. The bit stream, audio track and subtitle
 * setting of the movie params are the ones it lists. Calls before Initialize or after Release
 * throw MctoPlayerInvalidException.
 */
public class NativeMediaPlayer {
    /** States reported through GetState and OnPlayerStateChanged. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_PLAYING = 16;
    /** The end of the movie; a pause keeps the playing state (the time holds). */
    public static final int STATE_COMPLETED = 32;
    public static final int STATE_STOPPED = 128;

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static boolean sCoreInitialized;
    private static IMctoPlayerGlobalHandler sGlobalHandler;
    private static String sPlayerState = "";

    protected boolean native_player_valid;
    protected long native_media_player;
    protected NativeMediaPlayerBridge native_media_player_bridge;
    protected int platform;
    protected long native_player_thread_id_;

    private IMctoPlayerHandler handler;
    private int state = STATE_IDLE;
    private MctoPlayerMovieParams movie;
    private MctoPlayerMovieParams nextMovie;
    private MctoPlayerUserInfo user;
    private Object window;
    private boolean mute;
    private int volumeLeft = 100;
    private int volumeRight = 100;
    private boolean paused;
    /** The play time at the last start, resume or seek, and the clock then (while playing). */
    private long timeBase;
    private long clockBase;
    /** The movie's length in ms, 0 while unknown. */
    private long duration;
    private String subtitleSetting = "";
    private final Handler endHandler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::complete;

    protected static long native_CreateNativeMediaPlayer() {
        return sNextId.getAndIncrement();
    }

    public synchronized boolean Initialize(MctoPlayerAppInfo appInfo, Context context) {
        if (appInfo == null) {
            return false;
        }
        handler = appInfo.handler;
        native_player_valid = true;
        setState(STATE_INITIALIZED);
        return true;
    }

    private void checkValid() throws MctoPlayerInvalidException {
        if (!native_player_valid) {
            throw new MctoPlayerInvalidException("native player is not valid");
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        IMctoPlayerHandler h = handler;
        if (h != null) {
            h.OnPlayerStateChanged(newState);
        }
    }

    public IMctoPlayerHandler GetPlayerHandler() {
        return handler;
    }

    public synchronized long PrepareMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException {
        checkValid();
        open(params);
        setState(STATE_PREPARED);
        if (handler != null && movie != null) {
            handler.OnPrepared();
        }
        return native_media_player;
    }

    private void open(MctoPlayerMovieParams params) {
        endHandler.removeCallbacks(end);
        movie = params;
        paused = false;
        timeBase = Math.max(0, params == null ? 0 : params.start_time);
        duration = params == null ? 0 : lengthOf(params.filename);
        subtitleSetting = params == null || params.subtitle_lang_setting == null ? "" : params.subtitle_lang_setting;
    }

    /** The duration that the media at the address names (read from its header, nothing decoded). */
    private static long lengthOf(String address) {
        if (address == null || address.isEmpty()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (address.startsWith("http")) {
                retriever.setDataSource(address, new HashMap<>());
            } else {
                retriever.setDataSource(address);
            }
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return length == null ? 0 : Long.parseLong(length);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }

    /** Schedules the end of the movie at its length while it plays. */
    private void scheduleEnd() {
        endHandler.removeCallbacks(end);
        if (duration > 0 && state == STATE_PLAYING && !paused) {
            endHandler.postAtTime(end, clockBase + Math.max(0, duration - timeBase));
        }
    }

    private synchronized void complete() {
        if (state == STATE_PLAYING && !paused && native_player_valid) {
            timeBase = duration;
            setState(STATE_COMPLETED);
        }
    }

    public synchronized long SetNextMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException {
        checkValid();
        nextMovie = params;
        return native_media_player;
    }

    public synchronized boolean StartNextMovie() throws MctoPlayerInvalidException {
        checkValid();
        if (nextMovie == null) {
            return false;
        }
        open(nextMovie);
        nextMovie = null;
        setState(STATE_PREPARED);
        if (handler != null) {
            handler.OnPrepared();
        }
        return true;
    }

    public synchronized void Start() throws MctoPlayerInvalidException {
        checkValid();
        if (movie != null && state != STATE_PLAYING) {
            clockBase = SystemClock.uptimeMillis();
            paused = false;
            setState(STATE_PLAYING);
            if (handler != null) {
                handler.OnStart();
            }
            scheduleEnd();
        }
    }

    public synchronized void Pause() throws MctoPlayerInvalidException {
        checkValid();
        if (state == STATE_PLAYING && !paused) {
            timeBase = currentTime();
            paused = true;
            endHandler.removeCallbacks(end);
        }
    }

    public synchronized void Resume() throws MctoPlayerInvalidException {
        checkValid();
        if (state == STATE_PLAYING && paused) {
            clockBase = SystemClock.uptimeMillis();
            paused = false;
            scheduleEnd();
        }
    }

    public synchronized void Stop() throws MctoPlayerInvalidException {
        checkValid();
        endHandler.removeCallbacks(end);
        movie = null;
        setState(STATE_STOPPED);
    }

    public synchronized void Release() throws MctoPlayerInvalidException {
        checkValid();
        endHandler.removeCallbacks(end);
        movie = null;
        nextMovie = null;
        setState(STATE_IDLE);
        native_player_valid = false;
        handler = null;
    }

    public synchronized void Sleep() throws MctoPlayerInvalidException {
        checkValid();
    }

    public synchronized void Wakeup() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void PauseLoad() throws MctoPlayerInvalidException {
        checkValid();
    }

    public void ResumeLoad() throws MctoPlayerInvalidException {
        checkValid();
    }

    /** Nothing is decoded, so a seek lands at once on the asked time. */
    public synchronized void SeekTo(long position) throws MctoPlayerInvalidException {
        checkValid();
        IMctoPlayerHandler h = handler;
        if (movie != null) {
            timeBase = duration > 0 ? Math.min(Math.max(0, position), duration) : Math.max(0, position);
            clockBase = SystemClock.uptimeMillis();
            scheduleEnd();
            if (h != null) {
                h.OnSeekSuccess(timeBase);
            }
        }
    }

    private long currentTime() {
        long time = state == STATE_PLAYING && !paused ? timeBase + SystemClock.uptimeMillis() - clockBase : timeBase;
        return duration > 0 ? Math.min(time, duration) : time;
    }

    public int GetState() throws MctoPlayerInvalidException {
        checkValid();
        return state;
    }

    public long GetTime() throws MctoPlayerInvalidException {
        checkValid();
        return movie == null ? 0 : currentTime();
    }

    public long GetDuration() throws MctoPlayerInvalidException {
        checkValid();
        return movie == null ? 0 : duration;
    }

    public int GetBufferLength() throws MctoPlayerInvalidException {
        checkValid();
        return 0;
    }

    public int GetADCountDown() throws MctoPlayerInvalidException {
        checkValid();
        return 0;
    }

    public long GetNativePlayerID() {
        return native_media_player;
    }

    /** The opened movie has no decoded video, so its size is 0 x 0. */
    public MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException {
        checkValid();
        MctoPlayerVideoInfo info = new MctoPlayerVideoInfo();
        info.is_online = movie != null && movie.filename != null && movie.filename.startsWith("http");
        return info;
    }

    public String GetMovieJSON() throws MctoPlayerInvalidException {
        checkValid();
        return "{}";
    }

    /** The audio track that the movie params name is the one track there is. */
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException {
        checkValid();
        MctoPlayerAudioTrackLanguage track = GetCurrentAudioTrack();
        return track == null ? new MctoPlayerAudioTrackLanguage[0] : new MctoPlayerAudioTrackLanguage[] {track};
    }

    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException {
        checkValid();
        return movie != null && movie.player_movie_setting != null ? movie.player_movie_setting.audiotrack_lang : null;
    }

    /** The bit stream that the movie params name is the one stream there is. */
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audioTrack) throws MctoPlayerInvalidException {
        checkValid();
        if (movie == null || movie.player_movie_setting == null || movie.player_movie_setting.bitstream == null) {
            return new MctoPlayerVideostream[0];
        }
        return new MctoPlayerVideostream[] {movie.player_movie_setting.bitstream};
    }

    public MctoPlayerVideostream GetCurrentBitStream() throws MctoPlayerInvalidException {
        checkValid();
        if (movie != null && movie.player_movie_setting != null && movie.player_movie_setting.bitstream != null) {
            return movie.player_movie_setting.bitstream;
        }
        return new MctoPlayerVideostream();
    }

    /**
     * The languages of the movie params' subtitle setting, each role's language (a number above 0)
     * as a list: {"primary_lang":[2],...}; "" without a setting.
     */
    public String GetSubtitleLanguages() throws MctoPlayerInvalidException {
        checkValid();
        if (movie == null || subtitleSetting.isEmpty()) {
            return "";
        }
        try {
            JSONObject setting = new JSONObject(subtitleSetting);
            JSONObject all = new JSONObject();
            for (Iterator<String> roles = setting.keys(); roles.hasNext(); ) {
                String role = roles.next();
                JSONArray languages = new JSONArray();
                if (setting.optInt(role, -1) > 0) {
                    languages.put(setting.optInt(role));
                }
                all.put(role, languages);
            }
            return all.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The subtitle setting it plays with: the movie params' one, or the last switched to. */
    public String GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException {
        checkValid();
        return movie == null ? "" : subtitleSetting;
    }

    public void SwitchSubtitle(String language) throws MctoPlayerInvalidException {
        checkValid();
        subtitleSetting = language == null ? "" : language;
    }

    public void SwitchStream(MctoPlayerVideostream videoStream, MctoPlayerAudioTrackLanguage audioTrack,
                             MctoPlayerSwitchStreamParams params) throws MctoPlayerInvalidException {
        checkValid();
        if (movie != null && movie.player_movie_setting != null) {
            if (videoStream != null) {
                movie.player_movie_setting.bitstream = videoStream;
            }
            if (audioTrack != null) {
                movie.player_movie_setting.audiotrack_lang = audioTrack;
            }
        }
    }

    public void SkipTitleAndTail(boolean skipTitle, boolean skipTail) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Login(MctoPlayerUserInfo userInfo) throws MctoPlayerInvalidException {
        checkValid();
        user = userInfo;
    }

    public void Logout() throws MctoPlayerInvalidException {
        checkValid();
        user = null;
    }

    public void SetMute(boolean mute) throws MctoPlayerInvalidException {
        checkValid();
        this.mute = mute;
    }

    public void SetVolume(int left, int right) throws MctoPlayerInvalidException {
        checkValid();
        volumeLeft = left;
        volumeRight = right;
    }

    public void SetWindow(Object window, int mode) throws MctoPlayerInvalidException {
        checkValid();
        this.window = window;
    }

    public Object GetWindow() throws MctoPlayerInvalidException {
        checkValid();
        return window;
    }

    public void SetVideoRect(int x, int y, int width, int height) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void SetVideoScale(int scale) throws MctoPlayerInvalidException {
        checkValid();
    }

    public void Zoom(int value, String params) throws MctoPlayerInvalidException {
        checkValid();
    }

    /** No frame exists to capture. */
    public void SnapShot(String params) throws MctoPlayerInvalidException {
        checkValid();
    }

    /** The engine understands no commands; the answer is an empty JSON object. */
    public String InvokeMctoPlayerCommand(int command, String params) throws MctoPlayerInvalidException {
        checkValid();
        return "{}";
    }

    public String InvokeAdCommand(int command, String params) throws MctoPlayerInvalidException {
        checkValid();
        return "{}";
    }

    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        sCoreInitialized = params != null;
        return sCoreInitialized ? 0 : -1;
    }

    public static int UnInitializeMctoPlayer() {
        sCoreInitialized = false;
        return 0;
    }

    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        return params != null;
    }

    public static void UninitializeMctoP2PModule(int serverPort) {
    }

    /** The engine version; empty because no engine is present. */
    public static String GetMctoPlayerVersion() {
        return "";
    }

    public static String GetMctoPlayerInfo(String key) {
        return "";
    }

    public static String GetMctoPlayerLog() {
        return "";
    }

    public static String FreeMctoDiskCache(String jsonParam) {
        return "{}";
    }

    /** Extra engine libraries cannot be loaded without the engine; -1 says so. */
    public static int MctoMediaPlayer3rdDllLoad(String path) {
        return -1;
    }

    public static int MctoMediaPlayer3rdDllUnload(String path) {
        return -1;
    }

    public static void SetMctoPlayerGlobalHandler(IMctoPlayerGlobalHandler handler) {
        sGlobalHandler = handler;
    }

    public static void SetMctoPlayerState(String jsonParams) {
        sPlayerState = jsonParams == null ? "" : jsonParams;
    }
}
