package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The text color of a view while it is selected ("selected-color"). The value is an ARGB int.
 */
public class SelectedColor extends Color implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, SelectedColor> SELECTEDCOLOR_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<SelectedColor> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, SelectedColor> getPool() {
            return SELECTEDCOLOR_POOL;
        }

        @NonNull
        @Override
        protected SelectedColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new SelectedColor(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull SelectedColor attribute) {
            style.setSelectedColor(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public SelectedColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public SelectedColor(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }
}
