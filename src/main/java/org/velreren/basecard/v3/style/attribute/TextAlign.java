package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * Where a text is placed inside its view ("text-align"); used before inner-align.
 */
public class TextAlign extends Align implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, TextAlign> TEXTALIGN_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<TextAlign> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, TextAlign> getPool() {
            return TEXTALIGN_POOL;
        }

        @NonNull
        @Override
        protected TextAlign newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new TextAlign(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull TextAlign attribute) {
            style.setTextAlign(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public TextAlign(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }
}
