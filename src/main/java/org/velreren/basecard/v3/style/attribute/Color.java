package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The color of a view ("color"): for texts their text color, for others the fill. The value is an ARGB int.
 */
public class Color extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, Color> COLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<Color> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, Color> getPool() {
            return COLOR_POOL;
        }

        @NonNull
        @Override
        protected Color newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Color(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull Color attribute) {
            style.setColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public Color(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public Color(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Integer parse(String cssValue) {
        return parseColorValue(cssValue);
    }

    @Override
    protected Integer fromOrigin(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : super.fromOrigin(value);
    }
}
