package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * Whether a text keeps the font padding ("include-font-padding": 1/true or 0/false; the value is 1 or 0).
 */
public class IncludeFontPadding extends AbsStyle<Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, IncludeFontPadding> INCLUDEFONTPADDING_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<IncludeFontPadding> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, IncludeFontPadding> getPool() {
            return INCLUDEFONTPADDING_POOL;
        }

        @NonNull
        @Override
        protected IncludeFontPadding newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new IncludeFontPadding(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull IncludeFontPadding attribute) {
            style.setIncludeFontPadding(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public IncludeFontPadding(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public IncludeFontPadding(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Integer parse(String cssValue) {
        String v = cssValue.trim().toLowerCase();
        if ("true".equals(v)) {
            return 1;
        }
        if ("false".equals(v)) {
            return 0;
        }
        Integer value = parseIntValue(v);
        return value == null ? null : (value > 0 ? 1 : 0);
    }
}
