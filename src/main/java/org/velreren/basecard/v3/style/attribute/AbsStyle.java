package org.velreren.basecard.v3.style.attribute;

import java.io.Serializable;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ColorUtils;

/**
 * One css attribute of the old (v3) style sets: its css name ("width", "margin-left", ...), the
 * text of its value and the value read from it ({@link #getAttribute()}, typed by the subclass).
 * The value is read when the attribute is made, from css text or from the attribute of the same
 * name of a qyui style set.
 */
public abstract class AbsStyle<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "AbsStyle";

    protected String mCssName;
    protected String mCssValueText;
    protected T mAttribute;

    protected AbsStyle(String cssName, String cssValueText) {
        mCssName = cssName == null ? "" : cssName;
        mCssValueText = cssValueText == null ? "" : cssValueText.trim();
        mAttribute = parseSafely(mCssValueText);
    }

    /**
     * Takes over the name and value of a qyui style: the value through {@link #fromOrigin(Object)}.
     */
    protected AbsStyle(com.velreren.qyui.style.AbsStyle<?> origin) {
        mCssName = origin != null ? origin.getName() : "";
        Object value = null;
        if (origin != null) {
            try {
                value = origin.getAttribute();
            } catch (RuntimeException e) {
                // no value set on the qyui style
                value = null;
            }
        }
        mCssValueText = value == null ? "" : String.valueOf(value);
        T attribute = null;
        try {
            attribute = fromOrigin(value);
        } catch (RuntimeException e) {
            CardLog.e(TAG, mCssName, e);
        }
        mAttribute = attribute;
    }

    private T parseSafely(String cssValueText) {
        try {
            return parse(cssValueText);
        } catch (RuntimeException e) {
            CardLog.e(TAG, mCssName, cssValueText, e);
            return mAttribute;
        }
    }

    /** Reads the value out of its css text. */
    protected abstract T parse(String cssValue);

    /** The value of a qyui attribute of the same meaning; by default its text is parsed. */
    protected T fromOrigin(Object value) {
        return value == null ? null : parse(String.valueOf(value));
    }

    /** Reads a new value of the attribute (for example one side of a margin). */
    public void update(String cssName, String cssValueText) {
        mCssValueText = cssValueText == null ? "" : cssValueText.trim();
        mAttribute = parseSafely(mCssValueText);
    }

    public T getAttribute() {
        return mAttribute;
    }

    public String getCssName() {
        return mCssName;
    }

    public String getCssValueText() {
        return mCssValueText;
    }

    /** False when the value could not be read. */
    public boolean valid() {
        return mAttribute != null;
    }

    // ------------------------------------------------------------ value readers for the subclasses

    /** A css color ("#RRGGBB", "#AARRGGBB", "rgb(...)", "rgba(...)"), or null when it is empty. */
    protected static Integer parseColorValue(String cssValue) {
        if (cssValue == null || cssValue.trim().isEmpty()) {
            return null;
        }
        return ColorUtils.parseColor(cssValue.trim());
    }

    /** An int ("3", "3px", "45deg"); null when there is no number. */
    protected static Integer parseIntValue(String cssValue) {
        if (cssValue == null) {
            return null;
        }
        String v = cssValue.trim().toLowerCase();
        for (String unit : new String[]{"deg", "px", "pt", "dp"}) {
            if (v.endsWith(unit)) {
                v = v.substring(0, v.length() - unit.length()).trim();
                break;
            }
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Float.parseFloat(v);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /** A fraction: "0.5" or "50%" both give 0.5; null when there is no number. */
    protected static Float parseFraction(String cssValue) {
        if (cssValue == null) {
            return null;
        }
        String v = cssValue.trim();
        boolean percent = v.endsWith("%");
        if (percent) {
            v = v.substring(0, v.length() - 1).trim();
        }
        try {
            float f = Float.parseFloat(v);
            return percent ? f / 100f : f;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The css name of a qyui style ("" for none). */
    protected static String originName(com.velreren.qyui.style.AbsStyle<?> origin) {
        return origin != null ? origin.getName() : "";
    }

    /** The text of the value of a qyui style ("" for none). */
    protected static String originText(com.velreren.qyui.style.AbsStyle<?> origin) {
        if (origin == null) {
            return "";
        }
        try {
            Object value = origin.getAttribute();
            return value == null ? "" : String.valueOf(value);
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbsStyle<?> that = (AbsStyle<?>) o;
        return mAttribute == null ? that.mAttribute == null : mAttribute.equals(that.mAttribute);
    }

    @Override
    public int hashCode() {
        return mAttribute == null ? 0 : mAttribute.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mCssName + ": " + mCssValueText + " -> " + mAttribute + '}';
    }
}
