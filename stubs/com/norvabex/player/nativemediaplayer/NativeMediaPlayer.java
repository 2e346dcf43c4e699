// Stand-in for the native player core (decoder and renderer): it decodes and shows nothing, keeps the state it is told to be in, reports it to its handler and keeps the play time on the device clock.
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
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

import java.util.concurrent.atomic.AtomicLong;

/**
 * One player core instance. Without a decoder it never renders a frame and its duration stays 0;
 * it follows the commands it gets (prepare, start, pause, seek, stop, release), tells its handler
 * each state change (the numbers that the player's core callbacks read), that the movie is prepared
 * and that it started, and counts the play time on SystemClock while playing (it holds while
 * paused). Calls before Initialize or after Release throw MctoPlayerInvalidException.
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
        movie = params;
        paused = false;
        timeBase = Math.max(0, params == null ? 0 : params.start_time);
        setState(STATE_PREPARED);
        if (handler != null && movie != null) {
            handler.OnPrepared();
        }
        return native_media_player;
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
        movie = nextMovie;
        nextMovie = null;
        paused = false;
        timeBase = Math.max(0, movie.start_time);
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
        }
    }

    public synchronized void Pause() throws MctoPlayerInvalidException {
        checkValid();
        if (state == STATE_PLAYING && !paused) {
            timeBase = currentTime();
            paused = true;
        }
    }

    public synchronized void Resume() throws MctoPlayerInvalidException {
        checkValid();
        if (state == STATE_PLAYING && paused) {
            clockBase = SystemClock.uptimeMillis();
            paused = false;
        }
    }

    public synchronized void Stop() throws MctoPlayerInvalidException {
        checkValid();
        movie = null;
        setState(STATE_STOPPED);
    }

    public synchronized void Release() throws MctoPlayerInvalidException {
        checkValid();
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
    public void SeekTo(long position) throws MctoPlayerInvalidException {
        checkValid();
        IMctoPlayerHandler h = handler;
        if (movie != null) {
            timeBase = Math.max(0, position);
            clockBase = SystemClock.uptimeMillis();
            if (h != null) {
                h.OnSeekSuccess(timeBase);
            }
        }
    }

    private long currentTime() {
        return state == STATE_PLAYING && !paused ? timeBase + SystemClock.uptimeMillis() - clockBase : timeBase;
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
        return 0;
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

    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException {
        checkValid();
        return new MctoPlayerAudioTrackLanguage[0];
    }

    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException {
        checkValid();
        return movie != null && movie.player_movie_setting != null ? movie.player_movie_setting.audiotrack_lang : null;
    }

    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audioTrack) throws MctoPlayerInvalidException {
        checkValid();
        return new MctoPlayerVideostream[0];
    }

    public MctoPlayerVideostream GetCurrentBitStream() throws MctoPlayerInvalidException {
        checkValid();
        if (movie != null && movie.player_movie_setting != null && movie.player_movie_setting.bitstream != null) {
            return movie.player_movie_setting.bitstream;
        }
        return new MctoPlayerVideostream();
    }

    public String GetSubtitleLanguages() throws MctoPlayerInvalidException {
        checkValid();
        return "";
    }

    public String GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException {
        checkValid();
        return "";
    }

    public void SwitchSubtitle(String language) throws MctoPlayerInvalidException {
        checkValid();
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
