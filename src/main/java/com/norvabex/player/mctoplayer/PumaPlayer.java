/*
 * Wraps the native media player core so that it sits between the native layer and the app's player
 * handler, and drives a panorama head-tracking sensor from playback state. Initialize saves the
 * app's handler in mHd and installs this object in its place. Every native callback then passes
 * through here and is forwarded to mHd. Reaching state 16 with a panoramic video starts the sensor
 * listener, and each sensor reading is pushed back to the core as command 2003. Static helpers
 * forward to NativeMediaPlayer; three of them pass through _lancet, which adjusts parameters or
 * adds a follow-up call first.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.util.Log;

import com.norvabex.player.nativemediaplayer.MctoPlayerAbilityConfigUtils;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayerBridge;
import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;
import com.norvabex.player.nativemediaplayer.sensor.Sensor;
import com.norvabex.player.nativemediaplayer.sensor.SensorData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import player.module.AppPreferences;

/**
 * 继承自puma中的播放器core，转发回调并管理全景传感器
 */
public class PumaPlayer extends NativeMediaPlayer
        implements IMctoPlayerHandler, ISensorDataListener {
    /**
     * The app's own handler, captured in Initialize; null before Initialize and after Release, and
     * every callback forward checks for null so callbacks outside that window are dropped.
     */
    private IMctoPlayerHandler mHd = null;
    /**
     * Stays null unless Initialize chose to use the sensor, so every sensor call below is guarded
     * by a null check.
     */
    private Sensor mSensor = null;

    /**
     * Marks the player invalid until super.Initialize runs, then creates the native instance and
     * its bridge.
     */
    public PumaPlayer() throws CreatePumaPlayerException {
        native_player_valid = false;
        // A failure to create the native player is only printed, so the bridge is still built with
        // whatever native_media_player holds after the failed call.
        try {
            native_media_player = native_CreateNativeMediaPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.v("CLog", "NativeMediaPlayer:" + native_media_player);
        native_media_player_bridge = new NativeMediaPlayerBridge(native_media_player, platform);
    }

    @Override
    public synchronized boolean Initialize(
            MctoPlayerAppInfo app_info, Context context) {
        // A second call on an already valid player returns false and leaves the handler swap and
        // sensor untouched.
        if (!native_player_valid) {
            // The handler is swapped before super.Initialize so the core reports to this object,
            // which re-dispatches to the app's handler held in mHd.
            mHd = app_info.handler;
            app_info.handler = this;
            int pano_sensor_provider = 0;
            // extend_info must be non-null here. Malformed JSON is printed and leaves the provider
            // at 0, which still enables the built-in sensor.
            if (!app_info.extend_info.isEmpty()) {
                try {
                    JSONObject infoObject = new JSONObject(app_info.extend_info);
                    if (infoObject.has("sensor_provider")) {
                        pano_sensor_provider = infoObject.getInt("sensor_provider");
                    }
                    Log.v("CLog", "PumaPlayer::Initialize,sensor_provider:" + pano_sensor_provider);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The shared Sensor instance is set up only when platform is neither 3 nor 8 and
            // extend_info did not set sensor_provider to 1. For example, {"sensor_provider":1}
            // skips it, so mSensor stays null and panorama playback never starts a listener.
            if (platform != 3
                    && platform != 8
                    && pano_sensor_provider != 1) {
                mSensor = Sensor.getInstance();
                mSensor.initialize(context);
            }
            return super.Initialize(app_info, context);
        }
        return false;
    }

    @Override
    public synchronized void Release() throws MctoPlayerInvalidException {
        // The listener is detached before the sensor is released so no reading reaches a released
        // core.
        if (mSensor != null) {
            mSensor.stopListener(this);
            Log.v("CLog", "Sensor: " + mSensor + " Stop(release)");
            mSensor.Release();
        }
        // mHd is cleared only after super.Release, so callbacks raised while the core shuts down
        // can still reach the app's handler.
        super.Release();
        mHd = null;
        mSensor = null;
    }


    @Override
    public synchronized void Sleep() throws MctoPlayerInvalidException {
        // The window is cleared with mode 1 before the core goes to sleep.
        super.SetWindow(null, 1);
        super.Sleep();
    }

    @Override
    public synchronized String InvokeMctoPlayerCommand(int command,
                                  String parameter) throws MctoPlayerInvalidException {
        if (command == 2008) {
            try {
                JSONObject propety = new JSONObject(parameter);
                propety.getInt("enabled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.InvokeMctoPlayerCommand(command, parameter);
    }

    @Override
    public IMctoPlayerHandler GetPlayerHandler() {
        return mHd;
    }

    @Override
    public void OnAdCallback(int callback, String info) {
        if (mHd != null) {
            mHd.OnAdCallback(callback, info);
        }
    }

    @Override
    public void OnAdPrepared() {
        if (mHd != null) {
            mHd.OnAdPrepared();
        }
    }

    @Override
    public void OnError(MctoPlayerError error) {
        if (mHd != null) {
            mHd.OnError(error);
        }
    }

    @Override
    public void OnLiveStreamCallback(int callback, String info) {
        if (mHd != null) {
            mHd.OnLiveStreamCallback(callback, info);
        }
    }

    @Override
    public void OnNotifyStreamState(int notifyState, MctoPlayerMovieSetting current, MctoPlayerMovieSetting previous) {
        if (mHd != null) {
            mHd.OnNotifyStreamState(notifyState, current, previous);
        }
    }

    @Override
    public void OnPlayerStateChanged(int state) {
        // Only the low 16 bits carry the state code. For example, 0x10010 masks to 16 and counts
        // as playing.
        int playerState = state & 0xFFFF;
        if (playerState == 16) {
            try {
                // Sensor tracking starts only when pano_type is above 1. A GetVideoInfo failure is
                // caught, so the state change is still forwarded.
                MctoPlayerVideoInfo videoinfo = GetVideoInfo();
                Log.v("CLog", "MPS_MoviePlaying: pano_type" + videoinfo.pano_type + " Sensor: " + mSensor );
                if (videoinfo.pano_type > 1 && mSensor !=null) {
                    mSensor.startListener(this);
                    Log.v("CLog", "Sensor: " + mSensor + " Start");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (playerState == 128 || playerState == 32) {
            if (mSensor != null) {
                mSensor.stopListener(this);
                Log.v("CLog", "Sensor: " + mSensor + " Stop(StateChanged)");
            }

        }

        // The handler receives the unmasked state, upper bits included.
        if (mHd != null) {
            mHd.OnPlayerStateChanged(state);
        }
    }

    @Override
    public void OnPrepared() {
        if (mHd != null) {
            mHd.OnPrepared();
        }
    }

    @Override
    public void OnSeekSuccess(long timestamp) {
        if (mHd != null) {
            mHd.OnSeekSuccess(timestamp);
        }
    }

    @Override
    public void OnSendPingback(int type, long timestamp) {
        if (mHd != null) {
            mHd.OnSendPingback(type, timestamp);
        }
    }

    @Override
    public void OnShowSubtitle(String subtitle, int time_ms) {
        if (mHd != null) {
            mHd.OnShowSubtitle(subtitle, time_ms);
        }
    }

    @Override
    public void OnSnapShot(byte[] pixels, int width, int height, int pixel_format) {
        if (mHd != null) {
            mHd.OnSnapShot(pixels, width, height, pixel_format);
        }
    }

    @Override
    public void OnStart() {
        if (mHd != null) {
            mHd.OnStart();
        }
    }

    @Override
    public void OnSubtitleLanguageChanged(String subtitle_language) {
        if (mHd != null) {
            mHd.OnSubtitleLanguageChanged(subtitle_language);
        }
    }

    @Override
    public void OnSubtitlePictures(MctoPlayerSubtitlePicture[] pictures) {
        if (mHd != null) {
            mHd.OnSubtitlePictures(pictures);
        }
    }

    @Override
    public void OnTrialWatching(int error, long remain, long length, String tips) {
        if (mHd != null) {
            mHd.OnTrialWatching(error, remain, length, tips);
        }
    }

    @Override
    public void OnVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (mHd != null) {
            mHd.OnVideoSizeChanged(width, height, sar_num, sar_den);
        }
    }

    @Override
    public void OnWaiting(boolean start) {
        if (mHd != null) {
            mHd.OnWaiting(start);
        }
    }

    @Override
    public void OnMctoPlayerCallback(int type, String info) {
        // Type 9999 carries the native thread id. It is stored and never forwarded; a non-numeric
        // value stores 0.
        if (9999 == type) {
            try {
                native_player_thread_id_ = Long.parseLong(info);
            } catch (NumberFormatException e){
                native_player_thread_id_ = 0;
            }
            Log.v("CLog", "native_player_thread_id_:" + native_player_thread_id_);
            return;
        }

        if (mHd != null) {
            mHd.OnMctoPlayerCallback(type, info);
        }
    }

    /**
     * Each reading becomes {"head_view":[v0,v1,...]} and is sent as command 2003. Build or send
     * errors are printed and that reading is skipped.
     */
    @Override
    public void onSensorDataChanged(SensorData data) {
        try {
            JSONStringer js = new JSONStringer();
            js.object().key("head_view").array();
            for (float v : data.headView) {
                js.value(v);
            }
            js.endArray().endObject();
            // Calling super directly skips this class's synchronized override of
            // InvokeMctoPlayerCommand.
            super.InvokeMctoPlayerCommand(2003, js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String FreeMctoDiskCache(String json_param) {
        return NativeMediaPlayer.FreeMctoDiskCache(json_param);
    }

    public static String GetMctoPlayerInfo(String key) {
        return NativeMediaPlayer.GetMctoPlayerInfo(key);
    }

    public static String GetMctoPlayerLog() {
        return NativeMediaPlayer.GetMctoPlayerLog();
    }

    public static String GetMctoPlayerPlayConfigInfo(String json_param) {
        return MctoPlayerAbilityConfigUtils.GetMctoPlayerPlayConfigInfo(json_param);
    }

    public static String GetMctoPlayerVersion() {
        return NativeMediaPlayer.GetMctoPlayerVersion();
    }

    /**
     * Routes through _lancet, which sets print_in_console from the debug flag before the native
     * initialization runs.
     */
    public static int InitializeMctoPlayer(
            MctoPlayerParams player_params, Context ctx) {
        return _lancet.com_velreren_video_speaker_aop_PumaPlayer_InitializeMctoPlayer(player_params, ctx);
    }

    private static int InitializeMctoPlayer$___twin___(
            MctoPlayerParams player_params, Context ctx) {
        return NativeMediaPlayer.InitializeMctoPlayer(player_params, ctx);
    }

    public static int MctoMediaPlayer3rdDllLoad(String path) {
        return NativeMediaPlayer.MctoMediaPlayer3rdDllLoad(path);
    }

    public static int MctoMediaPlayer3rdDllUnload(String path) {
        return NativeMediaPlayer.MctoMediaPlayer3rdDllUnload(path);
    }

    public static void SetMctoPlayerGlobalHandler(IMctoPlayerGlobalHandler handler) {
        NativeMediaPlayer.SetMctoPlayerGlobalHandler(handler);
    }

    /**
     * Every call, including the one made inside InitializeMctoP2PModule, passes through the
     * _lancet rewrite before reaching the core.
     */
    public static void SetMctoPlayerState(String json_params) {
        _lancet.com_velreren_video_speaker_aop_PumaPlayer_SetMctoPlayerState(json_params);
    }

    private static void SetMctoPlayerState$___twin___(String json_params) {
        NativeMediaPlayer.SetMctoPlayerState(json_params);
    }

    public static int UnInitializeMctoPlayer() {
        return NativeMediaPlayer.UnInitializeMctoPlayer();
    }

    /**
     * Routes through _lancet, which sends a logger setting after the native P2P initialization.
     */
    public static boolean InitializeMctoP2PModule(
            MctoPlayerP2PParams player_p2p_params, Context ctx) {
        return _lancet.com_velreren_video_speaker_aop_PumaPlayer_InitializeMctoP2PModule(player_p2p_params, ctx);
    }

    private static boolean InitializeMctoP2PModule$___twin___(
            MctoPlayerP2PParams player_p2p_params, Context ctx) {
        return NativeMediaPlayer.InitializeMctoP2PModule(player_p2p_params, ctx);
    }

    public static void UninitializeMctoP2PModule(int p2p_server_port) {
        NativeMediaPlayer.UninitializeMctoP2PModule(p2p_server_port);
    }

    public static class _lancet {
        static boolean com_velreren_video_speaker_aop_PumaPlayer_InitializeMctoP2PModule(
                com.norvabex.player.mctoplayer.MctoPlayerP2PParams player_p2p_params, android.content.Context ctx) {
            // The logger state is sent whether or not initialization succeeded, and the original
            // result is returned unchanged.
            boolean ret = InitializeMctoP2PModule$___twin___(player_p2p_params, ctx);
            try {
                JSONObject jsonData = new JSONObject();
                JSONObject propertyObject = new JSONObject();
                propertyObject.put("key", "logger");
                propertyObject.put("value", "0");
                jsonData.put("set_p2p_params",propertyObject);
                // Sends {"set_p2p_params":{"key":"logger","value":"0"}} through the public
                // SetMctoPlayerState, so it also passes the set_support_edr check.
                SetMctoPlayerState(jsonData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }

        static int com_velreren_video_speaker_aop_PumaPlayer_InitializeMctoPlayer(
                com.norvabex.player.mctoplayer.MctoPlayerParams player_params, android.content.Context ctx) {
            // Any value the caller placed in print_in_console is overwritten by
            // DebugLog.isDebug().
            player_params.print_in_console = DebugLog.isDebug();
            android.util.Log.i("PumaPlayerHook", "InitializeMctoPlayer print_in_console: " + player_params.print_in_console);
            return InitializeMctoPlayer$___twin___(player_params, ctx);
        }

        static void com_velreren_video_speaker_aop_PumaPlayer_SetMctoPlayerState(
                String json_params) {
            // This is a plain substring test on the raw JSON text, so the key name appearing
            // anywhere, even inside a value, triggers the check. A null json_params would throw
            // here.
            if (json_params.contains("set_support_edr")) {
                try {
                    boolean hasZqyhUrl = AppPreferences.hasZqyhUrl(QyContext.getAppContext());
                    // When the preference holds, the object is re-serialized with
                    // "set_support_4k_edr_60fps":1 added or replaced. If parsing fails, the
                    // original string is sent unchanged.
                    if (hasZqyhUrl) {
                        JSONObject jsonObject = new JSONObject(json_params);
                        android.util.Log.i("PumaPlayer_hook", "set_support_4k_edr_60fps change");
                        jsonObject.put("set_support_4k_edr_60fps", 1);
                        json_params = jsonObject.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            android.util.Log.i("PumaPlayerHook", "SetMctoPlayerState state: " + json_params);
            SetMctoPlayerState$___twin___(json_params);
        }
    }
}
