/*
 * Turns lines of the form key, tab, value into a SpannableString whose values line up in one
 * column. Each line's first tab is covered by an invisible ShapeDrawable sized so that key plus
 * spacer always reaches the same width. align parses the keys, rebuilds the spacers only when the
 * keys or the text size have changed, and then applies them. reset and setTextSize force the next
 * align to measure again.
 */
package ralritia;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

import app.playerlog.PlayerLogger;

public class RalriTiaHelper {
    // paint used to measure the keys
    private Paint paint;
    // last keys for measured text
    private List<String> keys;
    // drawables for tabs
    private List<ShapeDrawable> drawables;
    // flag for measured or not
    private volatile boolean measured;

    public RalriTiaHelper() {
        this.paint = new Paint();
        this.keys = new ArrayList<String>();
        this.drawables = new ArrayList<ShapeDrawable>();
    }

    /**
     * Lines are found by walking newline positions from start, so line i meets drawable i, and the
     * loop runs once per drawable.
     */
    private SpannableString applySpans(String source, List<ShapeDrawable> drawables) {
        SpannableString spannableString = new SpannableString(source);
        int length = drawables.size();
        int start = 0;
        for (int i = 0; i < length; ++i) {
            // Drawable i goes on the first tab of line i. A line with no tab gets no spacer.
            int end = source.indexOf("\n", start);
            if (end < 0) {
                end = source.length();
            }
            int index = source.indexOf("\t", start);
            // A tab found past the end of the current line belongs to a later line, so it is not
            // used for this one.
            if (index < 0 || index > end) {
                start = end + 1;
                continue;
            }
            ShapeDrawable drawable = drawables.get(i);
            ImageSpan span = new ImageSpan(drawable);
            spannableString.setSpan(span, index, index + 1, 18);
            start = end + 1;
        }

        return spannableString;
    }

    /**
     * Each spacer is the widest key plus 50 pixels, minus that key's own width. For keys measuring
     * 20 and 40 the target is 90, giving spacers 70 and 50 wide, truncated to ints.
     */
    private List<ShapeDrawable> createDrawables(List<String> keys) {
        int keySize = keys.size();
        float maxWidth = 0.0f;
        float[] keyWidths = new float[keySize];
        for (int i = 0, length = keys.size(); i < length; ++i) {
            String key = keys.get(i);
            float width = paint.measureText(key);
            if (width >= maxWidth) {
                maxWidth = width;
            }
            keyWidths[i] = width;
        }

        maxWidth += 50.0f;
        List<ShapeDrawable> drawables = new ArrayList<ShapeDrawable>(keySize);
        for (int i = 0; i < keySize; ++i) {
            ShapeDrawable drawable = new ShapeDrawable();
            // The spacer takes up width without drawing anything.
            drawable.getPaint().setColor(Color.TRANSPARENT);
            drawable.setBounds(0, 0, (int)(maxWidth - keyWidths[i]), 5);
            drawables.add(drawable);
        }
        return drawables;
    }

    /**
     * A line without a tab yields its whole text as the key, which still counts toward the widest
     * width; split drops trailing empty lines.
     */
    private List<String> parseKeys(String source) {
        ArrayList<String> keys = new ArrayList<String>();
        String[] entries = source.split("\n");
        if (entries != null) {
            for (String entry : entries) {
                if (entry != null) {
                    String key = entry.split("\t")[0];
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    public SpannableString align(String text) {
        List<String> keys = parseKeys(text);
        // Keys are compared by content, so identical keys reuse the cached spacers.
        if (!this.keys.equals(keys)) {
            PlayerLogger.info("{RalriTiaHelpper}", "keys had been changed, so need measure again.");
            this.measured = false;
            this.keys = keys;
        }
        if (!this.measured) {
            PlayerLogger.info("{RalriTiaHelpper}", "begin to measure key and create tab drawable.");
            List<ShapeDrawable> drawables = this.createDrawables(keys);
            this.measured = true;
            this.drawables = drawables;
        }
        return this.applySpans(text, this.drawables);
    }

    public void reset() {
        this.measured = false;
        this.keys.clear();
        this.drawables.clear();
    }

    /**
     * Widths depend on the paint's text size, so changing it invalidates the spacers.
     */
    public void setTextSize(float textSize) {
        this.paint.setTextSize(textSize);
        this.measured = false;
    }
}
