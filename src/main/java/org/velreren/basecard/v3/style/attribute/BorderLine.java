package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.unit.Line;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The kind of the border line of a view ("border-style": solid, dashed, dotted).
 */
public class BorderLine extends AbsStyle<Line> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, BorderLine> BORDERLINE_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<BorderLine> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, BorderLine> getPool() {
            return BORDERLINE_POOL;
        }

        @NonNull
        @Override
        protected BorderLine newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BorderLine(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull BorderLine attribute) {
            style.setBorderLine(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public BorderLine(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public BorderLine(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Line parse(String cssValue) {
        return Line.parse(cssValue);
    }
}
