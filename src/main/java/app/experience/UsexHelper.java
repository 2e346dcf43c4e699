/*
 * Thin wrappers over UserExperience: isUsexEnabled reports isAlive, and clearUsex overwrites the
 * stored cuid with a dash.
 */
package app.experience;

import android.content.Context;

import tv.pps.bi.baidu.usex.UserExperience;

public class UsexHelper {
    public static boolean isUsexEnabled(Context context) {
        return UserExperience.isAlive(context);
    }

    public static void clearUsex(Context context) {
        UserExperience.setCuid(context, "-");
    }
}
