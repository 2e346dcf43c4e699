package styleable;

import com.velreren.video.speaker.R;

/**
 * The attributes of FontSizeTextView (res/values: declare-styleable FontSizeTextView) and the
 * index of each in the array.
 */
public final class FontSizeStyleable {

    public static final int[] attrs = R.styleable.FontSizeTextView;

    public static final int fontSizeLevel = R.styleable.FontSizeTextView_fontSizeLevel;
    public static final int fontKey = R.styleable.FontSizeTextView_fontKey;
    public static final int heightL = R.styleable.FontSizeTextView_heightL;
    public static final int heightXL = R.styleable.FontSizeTextView_heightXL;
    public static final int heightXXL = R.styleable.FontSizeTextView_heightXXL;
    public static final int heightElder = R.styleable.FontSizeTextView_heightElder;
    public static final int heightDefault = R.styleable.FontSizeTextView_heightDefault;

    private FontSizeStyleable() {
    }
}
