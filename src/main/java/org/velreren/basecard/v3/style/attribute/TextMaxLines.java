package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The greatest number of lines of a text ("text-lines"); longer texts are cut.
 */
public class TextMaxLines extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, TextMaxLines> TEXTMAXLINES_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<TextMaxLines> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, TextMaxLines> getPool() {
            return TEXTMAXLINES_POOL;
        }

        @NonNull
        @Override
        protected TextMaxLines newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new TextMaxLines(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull TextMaxLines attribute) {
            style.setTextMaxLines(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public TextMaxLines(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public TextMaxLines(com.velreren.qyui.style.AbsStyle<?> origin) {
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
