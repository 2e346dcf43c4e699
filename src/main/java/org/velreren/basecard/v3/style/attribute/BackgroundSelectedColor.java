package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The background color of a view while it is selected ("background-selected-color"). The value is an ARGB int.
 */
public class BackgroundSelectedColor extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, BackgroundSelectedColor> BACKGROUNDSELECTEDCOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<BackgroundSelectedColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, BackgroundSelectedColor> getPool() {
            return BACKGROUNDSELECTEDCOLOR_POOL;
        }

        @NonNull
        @Override
        protected BackgroundSelectedColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BackgroundSelectedColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull BackgroundSelectedColor attribute) {
            style.setBackgroundSelectedColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public BackgroundSelectedColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public BackgroundSelectedColor(com.velreren.qyui.style.AbsStyle<?> origin) {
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
