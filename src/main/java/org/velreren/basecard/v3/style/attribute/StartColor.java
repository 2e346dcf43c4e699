package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The first color of a gradient background ("start-color"). The value is an ARGB int.
 */
public class StartColor extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, StartColor> STARTCOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<StartColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, StartColor> getPool() {
            return STARTCOLOR_POOL;
        }

        @NonNull
        @Override
        protected StartColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new StartColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull StartColor attribute) {
            style.setStartColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public StartColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public StartColor(com.velreren.qyui.style.AbsStyle<?> origin) {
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
