package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.unit.Aligning;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * Where a view is placed in its parent ("align": left, top, right, bottom, center, ...).
 */
public class Align extends AbsStyle<Aligning> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, Align> ALIGN_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<Align> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, Align> getPool() {
            return ALIGN_POOL;
        }

        @NonNull
        @Override
        protected Align newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Align(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull Align attribute) {
            style.setAlign(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public Align(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    @Override
    protected Aligning parse(String cssValue) {
        Aligning aligning = Aligning.parse(cssValue);
        return aligning == Aligning.UNKNOWN ? null : aligning;
    }
}
