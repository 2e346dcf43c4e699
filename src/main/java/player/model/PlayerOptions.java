/*
 * Adds two public, directly mutable fields, defaulting to -1 and 0, to the inherited settings.
 */
package player.model;

import com.norvabex.player.mctoplayer.MctoPlayerSettings;

public class PlayerOptions extends MctoPlayerSettings {
    public int selectedTrack = -1;
    public int decodeMode = 0;
}
