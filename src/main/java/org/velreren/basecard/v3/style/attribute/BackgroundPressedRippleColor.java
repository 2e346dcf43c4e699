package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The ripple color shown when a view is pressed ("background-press-ripple-color"). The value is an ARGB int.
 */
public class BackgroundPressedRippleColor extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, BackgroundPressedRippleColor> BACKGROUNDPRESSEDRIPPLECOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<BackgroundPressedRippleColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, BackgroundPressedRippleColor> getPool() {
            return BACKGROUNDPRESSEDRIPPLECOLOR_POOL;
        }

        @NonNull
        @Override
        protected BackgroundPressedRippleColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BackgroundPressedRippleColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull BackgroundPressedRippleColor attribute) {
            style.setBackgroundPressedRippleColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public BackgroundPressedRippleColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public BackgroundPressedRippleColor(com.velreren.qyui.style.AbsStyle<?> origin) {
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
