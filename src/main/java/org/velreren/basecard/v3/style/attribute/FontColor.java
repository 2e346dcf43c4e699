package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The color of a text ("font-color"); used before "color" for texts. The value is an ARGB int.
 */
public class FontColor extends Color implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, FontColor> FONTCOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<FontColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, FontColor> getPool() {
            return FONTCOLOR_POOL;
        }

        @NonNull
        @Override
        protected FontColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull FontColor attribute) {
            style.setFontColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public FontColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public FontColor(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }
}
