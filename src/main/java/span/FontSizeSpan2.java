package span;

import android.text.style.AbsoluteSizeSpan;

/**
 * Text size span in pixels: FontSizeTextView spans its text with its own size, so text set later
 * keeps the size of the view's font level.
 */
public class FontSizeSpan2 extends AbsoluteSizeSpan {

    public FontSizeSpan2(int size) {
        super(size);
    }
}
