package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The background color of a view while it is pressed ("background-press-color"). The value is an ARGB int.
 */
public class BackgroundPressedColor extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, BackgroundPressedColor> BACKGROUNDPRESSEDCOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<BackgroundPressedColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, BackgroundPressedColor> getPool() {
            return BACKGROUNDPRESSEDCOLOR_POOL;
        }

        @NonNull
        @Override
        protected BackgroundPressedColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BackgroundPressedColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull BackgroundPressedColor attribute) {
            style.setBackgroundPressedColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public BackgroundPressedColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public BackgroundPressedColor(com.velreren.qyui.style.AbsStyle<?> origin) {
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
