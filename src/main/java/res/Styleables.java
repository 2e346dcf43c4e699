package res;

import com.velreren.video.speaker.R;

/**
 * Attribute sets of the base widgets (empty view, event layout, parallax layout) with their
 * attribute indexes.
 */
public final class Styleables {
    public static int[] emptyViewStyleable = R.styleable.EmptyView;
    public static int imageDrawable = R.styleable.EmptyView_imageDrawable;
    public static int imageMarginTop = R.styleable.EmptyView_imageMarginTop;
    public static int imageMarginBottom = R.styleable.EmptyView_imageMarginBottom;
    public static int animationSrc = R.styleable.EmptyView_animationSrc;
    public static int imageAssetsFolder = R.styleable.EmptyView_imageAssetsFolder;
    public static int animationLoop = R.styleable.EmptyView_animationLoop;
    public static int animationAutoPlay = R.styleable.EmptyView_animationAutoPlay;
    public static int text = R.styleable.EmptyView_text;
    public static int textColor = R.styleable.EmptyView_textColor;
    public static int buttonVisible = R.styleable.EmptyView_buttonVisible;
    public static int buttonBackground = R.styleable.EmptyView_buttonBackground;
    public static int buttonText = R.styleable.EmptyView_buttonText;
    public static int buttonTextColor = R.styleable.EmptyView_buttonTextColor;
    public static int[] eventRelativeLayoutStyleable = R.styleable.EventRelativeLayout;
    public static int roundRadius = R.styleable.EventRelativeLayout_roundRadius;
    public static int[] parallaxScrollLayout = R.styleable.ParallaxScrollLayout;
    public static int parallaxScrollLayoutBottomColor = R.styleable.ParallaxScrollLayout_bottomColor;
}
