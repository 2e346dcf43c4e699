package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The text color of a view while it is pressed ("press-color"). The value is an ARGB int.
 */
public class PressedColor extends Color implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, PressedColor> PRESSEDCOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<PressedColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, PressedColor> getPool() {
            return PRESSEDCOLOR_POOL;
        }

        @NonNull
        @Override
        protected PressedColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new PressedColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull PressedColor attribute) {
            style.setPressedColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public PressedColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public PressedColor(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }
}
