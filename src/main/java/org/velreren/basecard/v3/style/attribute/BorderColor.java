package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The border color of a view ("border-color"). The value is an ARGB int.
 */
public class BorderColor extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, BorderColor> BORDERCOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<BorderColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, BorderColor> getPool() {
            return BORDERCOLOR_POOL;
        }

        @NonNull
        @Override
        protected BorderColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BorderColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull BorderColor attribute) {
            style.setBorderColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public BorderColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public BorderColor(com.velreren.qyui.style.AbsStyle<?> origin) {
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
