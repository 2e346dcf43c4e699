package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The fixed number of lines of a text ("fixed-lines").
 */
public class TextLines extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, TextLines> TEXTLINES_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<TextLines> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, TextLines> getPool() {
            return TEXTLINES_POOL;
        }

        @NonNull
        @Override
        protected TextLines newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new TextLines(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull TextLines attribute) {
            style.setTextLines(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public TextLines(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public TextLines(com.velreren.qyui.style.AbsStyle<?> origin) {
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
