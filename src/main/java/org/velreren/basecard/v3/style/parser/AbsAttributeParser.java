package org.velreren.basecard.v3.style.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.AbsStyle;

/**
 * Reads one kind of css attribute. Attributes of the same name and value are made once and shared
 * through the pool of the kind.
 */
public abstract class AbsAttributeParser<T extends AbsStyle> {

    /** The shared attributes of this kind, by "name:value". */
    protected abstract Map<String, T> getPool();

    @NonNull
    protected abstract T newInstance(@NonNull String cssName, @NonNull String cssValueText);

    /** Puts the attribute into its slot of the style set. */
    protected abstract void loadAttribute(@NonNull StyleSet style, @NonNull T attribute);

    /** The attribute of that name and value; null for an empty name or value. */
    public T parse(String cssName, String cssValueText) {
        if (TextUtils.isEmpty(cssName) || TextUtils.isEmpty(cssValueText)) {
            return null;
        }
        String name = cssName.trim();
        String value = cssValueText.trim();
        String key = name + ':' + value;
        Map<String, T> pool = getPool();
        T attribute = pool != null ? pool.get(key) : null;
        if (attribute == null) {
            attribute = newInstance(name, value);
            if (pool != null && attribute.valid()) {
                pool.put(key, attribute);
            }
        }
        return attribute;
    }

    /** {@link #parse(String, String)}, and a valid attribute is put into the style set. */
    public T parse(StyleSet styleSet, String cssName, String cssValueText) {
        T attribute = parse(cssName, cssValueText);
        if (attribute != null && styleSet != null && attribute.valid()) {
            loadAttribute(styleSet, attribute);
        }
        return attribute;
    }
}
