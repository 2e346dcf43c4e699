package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The paddings of a view ("padding: top right bottom left", or one side: "padding-left", ...).
 */
public class Padding extends Space implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, Padding> PADDING_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<Padding> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, Padding> getPool() {
            return PADDING_POOL;
        }

        @NonNull
        @Override
        protected Padding newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Padding(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull Padding attribute) {
            style.setPadding(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public Padding(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public Padding(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(originName(origin), originText(origin));
    }
}
