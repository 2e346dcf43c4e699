package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The vertical center of a radial or sweep gradient, as a fraction of the height ("center-y": 0.5 or 50%).
 */
public class GradientCenterY extends AbsStyle<Float> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, GradientCenterY> GRADIENTCENTERY_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<GradientCenterY> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, GradientCenterY> getPool() {
            return GRADIENTCENTERY_POOL;
        }

        @NonNull
        @Override
        protected GradientCenterY newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new GradientCenterY(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull GradientCenterY attribute) {
            style.setGradientCenterY(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public GradientCenterY(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public GradientCenterY(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Float parse(String cssValue) {
        return parseFraction(cssValue);
    }
}
