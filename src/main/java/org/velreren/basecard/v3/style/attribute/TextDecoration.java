/*
 * Maps a text-decoration CSS value to a Decoration constant. Its Parser shares instances through
 * TEXTDECORATIONPOOL and applies them to a StyleSet via setTextDecoration.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Decoration;

/**
 * <pre>
 *  解析文字的装饰：下划线、上划线、删除线
 * </pre>
 */

public class TextDecoration extends AbsStyle<Decoration> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "TextDecoration";
    private static final String TAG_NONE = "none";
    private static final String TAG_UNDERLINE = "underline";
    private static final String TAG_OVERLINE = "overline";
    private static final String TAG_THROUGHLINE = "line-through";

    protected static Map<String, TextDecoration> TEXTDECORATIONPOOL = new ConcurrentHashMap<>();

    private static class Parser extends AbsAttributeParser<TextDecoration> {

        static Parser sParser = new Parser();

        @Override
        protected Map<String, TextDecoration> getPool() {
            return TEXTDECORATIONPOOL;
        }

        @NonNull
        @Override
        protected TextDecoration newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new TextDecoration(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull TextDecoration attribute) {
            style.setTextDecoration(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    @Override
    public boolean equals(Object o) {
        // Two decorations are equal when their Decoration constants share an ordinal, whatever CSS
        // name or text they came from; other objects fall back to the superclass check.
        if (o instanceof TextDecoration) {
            TextDecoration rhs = ((TextDecoration) o);
            return rhs.getAttribute().ordinal() == this.mAttribute.ordinal();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public TextDecoration(String cssName, String cssValueText) {
        super(cssName, cssValueText);

        // Ensures the attribute is never null after construction, so equals can call ordinal on it
        // even when parsing set nothing.
        if (mAttribute == null) {
            mAttribute = Decoration.NONE;
        }
    }

    @Override
    protected Decoration parse(String cssValue) {
        // Logs every parsed value at error level through CardLog.
        CardLog.e(TAG, cssValue);

        // Matching is exact and case-sensitive. "Underline" or "underline overline" fall through
        // to NONE, as does "none" itself.
        if (TextUtils.equals(TAG_UNDERLINE, cssValue)) {
            return Decoration.UNDERLINE;
        } else if (TextUtils.equals(TAG_OVERLINE, cssValue)) {
            return Decoration.OVERLINE;
        } else if (TextUtils.equals(TAG_THROUGHLINE, cssValue)) {
            return Decoration.THROUGHLINE;
        }

        return Decoration.NONE;
    }
}
