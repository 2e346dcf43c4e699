package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The margins of a view ("margin: top right bottom left", or one side: "margin-left", ...).
 */
public class Margin extends Space implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, Margin> MARGIN_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<Margin> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, Margin> getPool() {
            return MARGIN_POOL;
        }

        @NonNull
        @Override
        protected Margin newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Margin(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull Margin attribute) {
            style.setMargin(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public Margin(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public Margin(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(originName(origin), originText(origin));
    }
}
