/*
 * Two static lookup tables, filled once when the class loads, turn internal event keys into
 * display labels. getEventName covers keys grouped by the API_, SDK_, CORE_ and CB_ prefixes, plus
 * onPrepared. getLocalizedName holds a single entry, for doPlay. Both return null for any key not
 * in their table.
 */
package app.player.stats;

import java.util.HashMap;
import java.util.Map;

public class EventNameTable {
    /**
     * 事件的描述表
     */
    private static Map<String, String> eventNames = new HashMap<>();
    private static Map<String, String> localizedNames = new HashMap<>();

    static {
        // Key prefixes group the entries by layer. Some labels are wrapped in double dashes and
        // others are bare method names; callers get each label exactly as written here.
        eventNames.put("API_start", "--start--");
        eventNames.put("API_pause", "--pause--");
        eventNames.put("API_stop_play_back", "--stopPlayback--");
        eventNames.put("API_change_video_size", "--doChangeVideoSize--");
        eventNames.put("API_activity_resumed", "--onActivityResumed--");
        eventNames.put("API_activity_stop", "--onActivityStop--");
        eventNames.put("API_activity_destroy", "--onActivityDestroyed--");
        eventNames.put("API_invoke_qyplayer_command", "invokeQYPlayerCommand");

        eventNames.put("SDK_play_back", "playback");
        eventNames.put("SDK_doVPlayFullBeforePlay", "doVPlayFullBeforePlay");
        eventNames.put("SDK_doVPlayBeforePlay", "doVPlayBeforePlay");
        eventNames.put("SDK_doVPlayAfterPlay", "doVPlayAfterPlay");
        eventNames.put("SDK_vplay_callback", "vplayCallback");
        eventNames.put("SDK_on_surface_created", "onSurfaceCreated");
        eventNames.put("SDK_on_surface_changed", "onSurfaceChanged");
        eventNames.put("SDK_on_surface_destroy", "onSurfaceDestroy");

        eventNames.put("CORE_invoke_mcto_player_command", "--InvokeMctoPlayerCommand--");
        eventNames.put("CORE_set_video_rect", "--SetVideoRect--");
        eventNames.put("CORE_puma_release", "--PumaRelease--");
        eventNames.put("CORE_puma_initialize", "--PumaInitialize--");
        eventNames.put("CORE_skip_title_and_tail", "--SkipTitleAndTail--");
        eventNames.put("CORE_pause", "--Pause--");
        eventNames.put("CORE_resume", "--Resume--");
        eventNames.put("CORE_sleep", "--Sleep--");
        eventNames.put("CORE_stop", "--Stop--");
        eventNames.put("onPrepared", "onPrepared");

        eventNames.put("CB_on_mcto_player_callback", "mctoCallback");
        eventNames.put("CB_roll_ad", "rollAdCallback");
        eventNames.put("CB_on_waiting", "onWaiting");

        // Only doPlay has a localized label, so getLocalizedName returns null for every other
        // event, including every key of eventNames.
        localizedNames.put("doPlay", "业务方调用开播");
    }

    public static String getLocalizedName(String event) {
        return localizedNames.get(event);
    }

    public static String getEventName(String event) {
        return eventNames.get(event);
    }

}
