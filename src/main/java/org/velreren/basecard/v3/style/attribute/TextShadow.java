/*
 * Parses a text-shadow value of the form dx dy radius color into the four fields that the getters
 * expose. The instance serves as its own attribute value. It is pooled in TEXTSHADOWESPOOL and
 * applied to a StyleSet through setTextShadow.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Sizing;

/**
 * <pre>
 *  文本阴影：dx dy radius color
 * </pre>
 */

public class TextShadow extends AbsStyle<TextShadow> implements Serializable {

    private static final String TAG = "TextShadow";

    private static final ConcurrentHashMap<String, TextShadow> TEXTSHADOWESPOOL =
            new ConcurrentHashMap<>(8);

    private float mShadowLayerRadius;
    private float mShadowLayerDx;
    private float mShadowLayerDy;
    private int mShadowLayerColor;

    /**
     * Set only when parse sees exactly four tokens; valid() reports it.
     */
    private boolean mValid;

    private static class Parser extends AbsAttributeParser<TextShadow> {

        static Parser sParser = new Parser();

        @Override
        protected Map<String, TextShadow> getPool() {
            return TEXTSHADOWESPOOL;
        }

        @NonNull
        @Override
        protected TextShadow newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new TextShadow(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull TextShadow attribute) {
            style.setTextShadow(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public TextShadow(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    public int getShadowLayerColor() {
        return mShadowLayerColor;
    }

    public float getShadowLayerDx() {
        return mShadowLayerDx;
    }

    public float getShadowLayerDy() {
        return mShadowLayerDy;
    }

    public float getShadowLayerRadius() {
        return mShadowLayerRadius;
    }

    @Override
    protected TextShadow parse(String cssValue) {
        //4px 5px 6px #090909
        String[] params = cssValue.split(" ");

        // Any other token count, such as three values without a color, leaves the four fields at
        // their previous values and mValid false. The split is on single spaces, so an extra space
        // adds an empty token and changes the count.
        if (params.length == 4) {

            mShadowLayerDx = Sizing.obtain(params[0]).size;
            mShadowLayerDy = Sizing.obtain(params[1]).size;
            mShadowLayerRadius = Sizing.obtain(params[2]).size;

            mShadowLayerColor = ColorUtils.parseColor(params[3]);

            mValid = true;
        }

        // Returns this, because the shadow object is its own parsed attribute.
        return this;
    }

    @Override
    public String toString() {
        return "TextShadow{" +
                "mShadowLayerRadius=" + mShadowLayerRadius +
                ", mShadowLayerDx=" + mShadowLayerDx +
                ", mShadowLayerDy=" + mShadowLayerDy +
                ", mShadowLayerColor=" + mShadowLayerColor +
                ", mValid=" + mValid +
                '}';
    }

    @Override
    public boolean valid() {
        return mValid;
    }
}
