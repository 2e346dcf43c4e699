package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.graphics.Typeface;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The style of a text ("font-style"): the Typeface style, 2 (ITALIC) for "italic" or "oblique", 0 (NORMAL) for "normal".
 */
public class FontStyle extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, FontStyle> FONTSTYLE_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<FontStyle> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, FontStyle> getPool() {
            return FONTSTYLE_POOL;
        }

        @NonNull
        @Override
        protected FontStyle newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontStyle(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull FontStyle attribute) {
            style.setFontStyle(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public FontStyle(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public FontStyle(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Integer parse(String cssValue) {
        String v = cssValue.trim().toLowerCase();
        if ("italic".equals(v) || "oblique".equals(v)) {
            return Typeface.ITALIC;
        }
        if ("normal".equals(v)) {
            return Typeface.NORMAL;
        }
        return parseIntValue(v);
    }
}
