package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The alpha of a view while it is pressed ("press-alpha": 0.5 or 50%).
 */
public class PressAlpha extends AbsStyle<Float> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, PressAlpha> PRESSALPHA_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<PressAlpha> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, PressAlpha> getPool() {
            return PRESSALPHA_POOL;
        }

        @NonNull
        @Override
        protected PressAlpha newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new PressAlpha(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull PressAlpha attribute) {
            style.setPressAlpha(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public PressAlpha(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public PressAlpha(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Float parse(String cssValue) {
        return parseFraction(cssValue);
    }
}
