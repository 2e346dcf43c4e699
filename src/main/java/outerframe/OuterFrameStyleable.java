package outerframe;

import com.velreren.video.speaker.R;

/**
 * Attribute set of the outer-frame text view, with its attribute indexes.
 */
public final class OuterFrameStyleable {
    public static int[] outerFrameStyleable = R.styleable.OuterFrameTextView;
    public static int frameTypeAttr = R.styleable.OuterFrameTextView_frameType;
    public static int backgroundColorAttr = R.styleable.OuterFrameTextView_backgroundColor;
    public static int frameColorAttr = R.styleable.OuterFrameTextView_frameColor;
    public static int lineWidthAttr = R.styleable.OuterFrameTextView_lineWidth;
}
