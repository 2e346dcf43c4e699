/*
 * Playback settings holder: fullscreen starts true, position at -1 and duration at 0, while
 * autoPlay, loop, muted, enabled and visible start false. CardItem.redEnvelope is typed as this
 * class.
 */
package app.vipinfo;

public class PlayerConfig {
    public String url;
    public String coverUrl;
    public long duration = 0;
    public int position = -1;
    public boolean autoPlay;
    public boolean loop = false;
    public boolean muted = false;
    public boolean fullscreen = true;
    public int type;
    public String album;
    public String title;
    public String channel;
    public String audioUrl;
    public String quality;
    public String extra;
    public String subtitleUrl;
    public boolean enabled;
    public int retryCount = 0;
    public boolean visible;
    public String tag;
    public String language;
}
