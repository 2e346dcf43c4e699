package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The angle of a gradient background in degrees ("gradient-angle").
 */
public class GradientAngle extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, GradientAngle> GRADIENTANGLE_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<GradientAngle> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, GradientAngle> getPool() {
            return GRADIENTANGLE_POOL;
        }

        @NonNull
        @Override
        protected GradientAngle newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new GradientAngle(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull GradientAngle attribute) {
            style.setGradientAngle(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public GradientAngle(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public GradientAngle(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Integer parse(String cssValue) {
        return parseIntValue(cssValue);
    }

    @Override
    protected Integer fromOrigin(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : super.fromOrigin(value);
    }
}
