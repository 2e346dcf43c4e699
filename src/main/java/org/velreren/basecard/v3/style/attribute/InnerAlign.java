package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * Where the content of a view is placed inside it ("inner-align").
 */
public class InnerAlign extends Align implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, InnerAlign> INNERALIGN_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<InnerAlign> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, InnerAlign> getPool() {
            return INNERALIGN_POOL;
        }

        @NonNull
        @Override
        protected InnerAlign newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new InnerAlign(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull InnerAlign attribute) {
            style.setInnerAlign(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public InnerAlign(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }
}
