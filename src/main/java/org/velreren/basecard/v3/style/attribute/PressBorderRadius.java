package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The corner radii of a view while it is pressed ("press-border-radius"), read as "border-radius".
 */
public class PressBorderRadius extends BorderRadius implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, PressBorderRadius> PRESSBORDERRADIUS_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<PressBorderRadius> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, PressBorderRadius> getPool() {
            return PRESSBORDERRADIUS_POOL;
        }

        @NonNull
        @Override
        protected PressBorderRadius newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new PressBorderRadius(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull PressBorderRadius attribute) {
            style.setPressBorderRadius(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public PressBorderRadius(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }
}
