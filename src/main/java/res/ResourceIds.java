package res;

import com.velreren.video.speaker.R;

/**
 * Attribute sets of the sign-in views (button, image, text, edit text) with their attribute
 * indexes, and the tag key of a text view's default font.
 */
public final class ResourceIds {
    public static int[] buttonAttrs = R.styleable.PB;
    public static int buttonType = R.styleable.PB_buttonType;
    public static int[] imageAttrs = R.styleable.PDLIMG;
    public static int imageLightSrc = R.styleable.PDLIMG_lightSrc;
    public static int imageDarkSrc = R.styleable.PDLIMG_darkSrc;
    public static int[] textViewAttrs = R.styleable.PTV;
    public static int textViewColorLevel = R.styleable.PTV_colorLevel;
    public static int[] editTextAttrs = R.styleable.SET;
    public static int editTextResizeFont = R.styleable.SET_resizeFont;
    public static int defaultFontTag = R.id.default_font_tag;
}
