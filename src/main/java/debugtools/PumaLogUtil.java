/*
 * Sends the player core a JSON set of debug switches once, and only while debug logging is on.
 * openPumaLog builds the audio and player switches, nests them under one key and passes the string
 * to PumaPlayer.SetMctoPlayerState. pumaLogOpened stops repeat calls, and a JSON failure leaves it
 * false so a later call tries again.
 */
package debugtools;

import android.util.Log;

import com.norvabex.player.mctoplayer.PumaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.android.corejar.debug.DebugLog;

public class PumaLogUtil {

    private static boolean pumaLogOpened = false;

    /**
     * Each switch becomes 1 or 0 in the JSON; all three start true and no code in this class
     * changes them.
     */
    private static boolean audioDebugEnabled = true;
    private static boolean playerDebugEnabled = true;
    private static boolean outputConfigEnabled = true;

    public static void openPumaLog() {
        Log.i("PumaUtil", "openPumaLog = " + pumaLogOpened);
        if (!pumaLogOpened && DebugLog.isDebug()) {
            try {
                JSONObject playerCoreState = new JSONObject();
                JSONObject playerOutputConfig = new JSONObject();
                playerCoreState.put("debug_audiotrack", audioDebugEnabled ? 1 : 0);
                playerCoreState.put("debug_softae", audioDebugEnabled ? 1 : 0);
                playerCoreState.put("debug_playeraudio", audioDebugEnabled ? 1 : 0);

                playerCoreState.put("debug_dumppackets", playerDebugEnabled ? 1 : 0);
                playerCoreState.put("debug_mediacodec", playerDebugEnabled ? 1 : 0);
                playerCoreState.put("debug_playercore", playerDebugEnabled ? 1 : 0);
                playerCoreState.put("debug_playervideo", playerDebugEnabled ? 1 : 0);
                // With output config disabled, the key maps to an empty string instead of the
                // switch object.
                playerOutputConfig.put("set_debug_output_congfig", !outputConfigEnabled ? "" : playerCoreState);
                Log.i("PumaUtil", "openPumaLog: " + playerOutputConfig);
                PumaPlayer.SetMctoPlayerState(playerOutputConfig.toString());
                pumaLogOpened = true;
            } catch (JSONException e) {
                e.printStackTrace();
                pumaLogOpened = false;
            }
        }
    }

}
