package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.unit.Sizing;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The width of a view ("width": px, %, auto, ...).
 */
public class Width extends AbsStyle<Sizing> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, Width> WIDTH_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<Width> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, Width> getPool() {
            return WIDTH_POOL;
        }

        @NonNull
        @Override
        protected Width newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Width(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull Width attribute) {
            style.setWidth(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public Width(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public Width(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected Sizing parse(String cssValue) {
        return Sizing.obtain(cssValue);
    }

    @Override
    public boolean valid() {
        return mAttribute != null && mAttribute != Sizing.UNSUPPORT;
    }

    @Override
    protected Sizing fromOrigin(Object value) {
        return value instanceof com.velreren.qyui.style.unit.StyleSize
                ? Sizing.obtain((com.velreren.qyui.style.unit.StyleSize) value) : super.fromOrigin(value);
    }
}
