package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.unit.Sizing;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * The least width of a view ("min-width").
 */
public class MinWidth extends AbsStyle<Sizing> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, MinWidth> MINWIDTH_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<MinWidth> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, MinWidth> getPool() {
            return MINWIDTH_POOL;
        }

        @NonNull
        @Override
        protected MinWidth newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new MinWidth(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull MinWidth attribute) {
            style.setMinWidth(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public MinWidth(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public MinWidth(com.velreren.qyui.style.AbsStyle<?> origin) {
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
