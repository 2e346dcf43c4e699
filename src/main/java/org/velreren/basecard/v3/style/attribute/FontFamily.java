package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The font family of a text ("font-family"), without quotes.
 */
public class FontFamily extends AbsStyle<String> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, FontFamily> FONTFAMILY_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<FontFamily> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, FontFamily> getPool() {
            return FONTFAMILY_POOL;
        }

        @NonNull
        @Override
        protected FontFamily newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontFamily(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull FontFamily attribute) {
            style.setFontFamily(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public FontFamily(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public FontFamily(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected String parse(String cssValue) {
        String v = cssValue.trim();
        if (v.length() >= 2 && (v.startsWith("\"") && v.endsWith("\"") || v.startsWith("'") && v.endsWith("'"))) {
            v = v.substring(1, v.length() - 1).trim();
        }
        return v.isEmpty() ? null : v;
    }
}
