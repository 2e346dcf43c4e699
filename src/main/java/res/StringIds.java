package res;

import com.velreren.video.speaker.R;

/**
 * Texts of the player's network tips.
 */
public final class StringIds {
    public static int continuePlay = R.string.continue_play;
    public static int flowDefaultText = R.string.flow_default_text;
    public static int netStatusTip = R.string.net_status_tip;
    public static int noNetwork = R.string.no_network;
    public static int tipTextDefault = R.string.tip_text_default;
    public static int tipTextMobile = R.string.tip_text_mobile;
    public static int tipTextWifi = R.string.tip_text_wifi;
    public static int trafficExhausted = R.string.traffic_exhausted;
    public static int trafficPluginUnavailable = R.string.traffic_plugin_unavailable;
    public static int wifiConnected = R.string.wifi_connected;
}
