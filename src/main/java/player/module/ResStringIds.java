/*
 * Holds string ids as public static ints: eight fixed literals, stringIdA to stringIdH, and eight
 * copied from the generated R.string class at class initialization. Because none is final, any
 * code may reassign each one.
 */
package player.module;

import com.velreren.video.speaker.R;

public final class ResStringIds {

    /**
     * string id
     */
    public static int stringIdA = 2131821315;
    public static int stringIdB = 2131821316;
    public static int stringIdC = 2131821657;
    public static int stringIdD = 2131822321;
    public static int stringIdE = 2131822323;
    public static int stringIdF = 2131822419;
    public static int stringIdG = 2131822420;
    public static int stringIdH = 2131822443;

    /**
     * Each field here matches its string resource name, so renaming a resource must be mirrored
     * here.
     */
    public static int loadFailed = R.string.load_failed;
    public static int networkUnavailable = R.string.network_unavailable;
    public static int noMoreContent = R.string.no_more_content;
    public static int permissionTipContent = R.string.permission_tip_content;
    public static int permissionTipTitle = R.string.permission_tip_title;
    public static int pullDownTips = R.string.pull_down_tips;
    public static int suggestNextFormat = R.string.suggest_next_format;
    public static int vipRemindTip = R.string.vip_remind_tip;
}
