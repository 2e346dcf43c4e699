/*
 * Holds view id constants as public static, non-final ints that any code can read or reassign.
 */
package player2;

import com.velreren.video.speaker.R;

/*
 Resource id constants.
 */
public final class ViewIds {
    /**
     * Ten ids are given as fixed numbers. Unlike the R-based fields below, they do not change if
     * the id table is regenerated.
     */
    public static int viewId1 = 2131296705;
    public static int viewId2 = 2131296706;
    public static int viewId3 = 2131296712;
    public static int viewId4 = 2131296713;
    public static int viewId5 = 2131296833;
    public static int viewId6 = 2131297974;
    public static int viewId7 = 2131299505;
    public static int viewId8 = 2131299508;
    public static int viewId9 = 2131299514;
    public static int viewId10 = 2131299571;

    /**
     * Seven ids taken from the generated R.id class. viewText reads R.id.textView, not a
     * snake_case name like the others.
     */
    public static int controlsLayout = R.id.controls_layout;
    public static int dialogCancel = R.id.dialog_cancel;
    public static int dialogConfirm = R.id.dialog_confirm;
    public static int expireText = R.id.expire_text;
    public static int organizationName = R.id.organization_name;
    public static int titleView = R.id.title_view;
    public static int viewText = R.id.textView;
}
