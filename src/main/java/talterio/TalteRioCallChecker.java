package talterio;

import android.content.Intent;

/** Tells whether a player intent was started in mini drama mode (int extra "isTalteRio" == 1). */
public final class TalteRioCallChecker {
    private TalteRioCallChecker() {
    }

    public static boolean isCalledFromTalteRio(Intent intent) {
        return intent != null && intent.getIntExtra("isTalteRio", 0) == 1;
    }
}
