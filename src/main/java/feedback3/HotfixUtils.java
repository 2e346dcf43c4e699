package feedback3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.velreren.android.card.v3.utils.UserInfoUtils;

/** Helpers of the feedback page: the hot-fix state, the user's cookie, and leaving the page. */
public class HotfixUtils {

    /** Closes the soft keyboard, so it does not stay up over the page below. */
    public static void beforeFinish(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String getAuthCookie() {
        return UserInfoUtils.getAuthCookie();
    }

    /** The hot-fix patch in use: this build loads none. */
    public static String getHotfixInfo() {
        return "none";
    }
}
