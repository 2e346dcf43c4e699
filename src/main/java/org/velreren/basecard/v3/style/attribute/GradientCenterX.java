package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The horizontal center of a radial or sweep gradient, as a fraction of the width ("center-x": 0.5 or 50%).
 */
public class GradientCenterX extends AbsStyle<Float> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, GradientCenterX> GRADIENTCENTERX_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<GradientCenterX> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, GradientCenterX> getPool() {
            return GRADIENTCENTERX_POOL;
        }

        @NonNull
        @Override
        protected GradientCenterX newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new GradientCenterX(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull GradientCenterX attribute) {
            style.setGradientCenterX(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public GradientCenterX(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public GradientCenterX(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Float parse(String cssValue) {
        return parseFraction(cssValue);
    }
}
