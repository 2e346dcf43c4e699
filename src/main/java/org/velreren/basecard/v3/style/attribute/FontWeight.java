package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The weight of a text ("font-weight"): 1 for bold ("bold", "bolder" or 600 and more), 0 for normal.
 */
public class FontWeight extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, FontWeight> FONTWEIGHT_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<FontWeight> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, FontWeight> getPool() {
            return FONTWEIGHT_POOL;
        }

        @NonNull
        @Override
        protected FontWeight newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontWeight(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull FontWeight attribute) {
            style.setFontWeight(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public FontWeight(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public FontWeight(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Integer parse(String cssValue) {
        String v = cssValue.trim().toLowerCase();
        if ("bold".equals(v) || "bolder".equals(v)) {
            return 1;
        }
        if ("normal".equals(v) || "lighter".equals(v)) {
            return 0;
        }
        Integer weight = parseIntValue(v);
        if (weight == null) {
            return null;
        }
        return weight >= 600 || weight == 1 ? 1 : 0;
    }
}
