package res.ids.ui;

/**
 * 视图ID
 */
public final class ViewIds {

    /**
     * Non-final, so reads are not replaced by a compile-time constant.
     */
    public static int playerViewId = 2131299451;

    public static int controlViewId = 2131299452;

}
