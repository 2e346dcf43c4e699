package res;

import com.velreren.video.speaker.R;

/**
 * Attribute sets of the fit-windows layouts, with the indexes of their fit flags.
 */
public final class AdRequestParams {
    public static int[] FIT_WINDOWS_LINEAR_LAYOUT = R.styleable.FitWindowsLinearLayout;
    public static int FIT_WINDOWS_LINEAR_LAYOUT_FIT_TOP = R.styleable.FitWindowsLinearLayout_fitTop;
    public static int FIT_WINDOWS_LINEAR_LAYOUT_FIT_BOTTOM = R.styleable.FitWindowsLinearLayout_fitBottom;
    public static int FIT_WINDOWS_LINEAR_LAYOUT_FIT_LEFT = R.styleable.FitWindowsLinearLayout_fitLeft;
    public static int FIT_WINDOWS_LINEAR_LAYOUT_FIT_RIGHT = R.styleable.FitWindowsLinearLayout_fitRight;
    public static int[] FIT_WINDOWS_RELATIVE_LAYOUT = R.styleable.FitWindowsRelativeLayout;
    public static int FIT_WINDOWS_RELATIVE_LAYOUT_FIT_TOP = R.styleable.FitWindowsRelativeLayout_fitTop;
    public static int FIT_WINDOWS_RELATIVE_LAYOUT_FIT_BOTTOM = R.styleable.FitWindowsRelativeLayout_fitBottom;
    public static int FIT_WINDOWS_RELATIVE_LAYOUT_FIT_LEFT = R.styleable.FitWindowsRelativeLayout_fitLeft;
    public static int FIT_WINDOWS_RELATIVE_LAYOUT_FIT_RIGHT = R.styleable.FitWindowsRelativeLayout_fitRight;
}
