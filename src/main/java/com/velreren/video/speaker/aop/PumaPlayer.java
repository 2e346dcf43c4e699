/*
 * Wraps three native player calls on NativeMediaPlayer so that their inputs or follow-up state can
 * be adjusted. P2P module setup runs the native init first and then pushes a JSON state that sets
 * the p2p "logger" parameter to "0". Player init sets console printing from the debug flag. Each
 * state string is checked for an EDR setting and may gain a 4K EDR 60fps flag before it reaches
 * the native layer.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;
import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import player.module.AppPreferences;

public class PumaPlayer {


    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams p2p_params, Context context) {
        // Native init runs before the state push; a JSONException is only printed, and this native
        // result is still returned.
        boolean result = NativeMediaPlayer.InitializeMctoP2PModule(p2p_params, context);
        try {
            JSONObject obj = new JSONObject();
            JSONObject temp = new JSONObject();
            temp.put("key", "logger");
            temp.put("value", "0");
            obj.put("set_p2p_params", temp);
            // The fully qualified call goes to the library's PumaPlayer, not to this class's
            // SetMctoPlayerState.
            com.norvabex.player.mctoplayer.PumaPlayer.SetMctoPlayerState(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        // This writes into the caller's params object, so the caller sees the changed flag after
        // the call.
        params.print_in_console = DebugLog.isDebug();
        Log.i("PumaPlayerHook", "InitializeMctoPlayer print_in_console: " + params.print_in_console);
        return NativeMediaPlayer.InitializeMctoPlayer(params, context);
    }

    public static void SetMctoPlayerState(String stateInfo) {
        // Substring test only; a null stateInfo throws NullPointerException here. If parsing
        // fails, the original string is forwarded unchanged.
        if (stateInfo.contains("set_support_edr")) {
            try {
                if (AppPreferences.hasZqyhUrl(QyContext.getAppContext())) {
                    JSONObject json = new JSONObject(stateInfo);
                    Log.i("PumaPlayer_hook", "set_support_4k_edr_60fps change");
                    // For example, {"set_support_edr":1} gains the key set_support_4k_edr_60fps
                    // with value 1.
                    json.put("set_support_4k_edr_60fps", 1);
                    stateInfo = json.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("PumaPlayerHook", "SetMctoPlayerState state: " + stateInfo);
        NativeMediaPlayer.SetMctoPlayerState(stateInfo);
    }
}
