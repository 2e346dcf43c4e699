package intentparser;

import android.content.Intent;

/**
 * Reads the start flags that a player intent carries.
 */
public class MiniDramaIntentParser {

    /**
     * True when the voice assistant's radio started the player: the int extra "isDuerRadio" is 1.
     */
    public static boolean isDuerRadio(Intent intent) {
        return intent != null && intent.getIntExtra("isDuerRadio", 0) == 1;
    }
}
