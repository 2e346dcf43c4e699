/*
 * Five literal ids and five ids copied from R.anim animation resources, all in public static
 * non-final ints that any code can reassign.
 */
package app.resourceids;

import com.velreren.video.speaker.R;

public final class AttrIds {

    public static int GridLayoutManager = 2130772019;

    public static int layoutManager = 2130772020;

    public static int spanCount = 2130772021;

    public static int reverseLayout = 2130772022;

    public static int stackFromEnd = 2130772085;

    public static int enter = R.anim.enter;
    public static int exit = R.anim.exit;
    public static int loading_rotate = R.anim.loading_rotate;
    public static int popEnter = R.anim.pop_enter;
    public static int popExit = R.anim.pop_exit;
}
