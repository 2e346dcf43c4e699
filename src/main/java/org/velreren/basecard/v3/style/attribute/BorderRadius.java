/*
 * Parses a border-radius CSS value into a Cornering of four Sizing corners. It also fills an
 * eight-entry float array holding an x and a y value per corner. When all four corners are equal,
 * it records them as a single radius. Instances come through the shared Parser, which pools them
 * in BORDERRADIUSPOOL and applies them to a StyleSet via setBorderRadius. Both parse and update go
 * through parseCompletely.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Cornering;
import org.velreren.basecard.v3.style.unit.Sizing;

/**
 * <pre>
 *     圆角，这里有8个值
 * </pre>
 */

public class BorderRadius extends AbsStyle<Cornering> implements Serializable {

    private static final long serialVersionUID = 1L;

    //圆角定义
    //规范：
    //[0] top-left x
    //[1] top-left y
    //[2] top-right x
    //[3] top-right y
    //[4] bottom-right x
    //[5] bottom-right y
    //[6] bottom-left x
    //[7] bottom-left y

    private static final int TL_X = 0;
    private static final int TL_Y = 1;
    private static final int TR_X = 2;
    private static final int TR_Y = 3;
    private static final int BR_X = 4;
    private static final int BR_Y = 5;
    private static final int BL_X = 6;
    private static final int BL_Y = 7;

    /**
     * Stays null until parseCompletely first runs; it is then zero-filled, so any corner not named
     * in a value reads as 0.
     */
    private float[] sRadii;

    protected static final ConcurrentHashMap<String, BorderRadius> BORDERRADIUSPOOL
            = new ConcurrentHashMap<>(64);

    private float mRadius = -1f;//四个圆角都一样时的半径，否则为-1

    private static class Parser extends AbsAttributeParser<BorderRadius> {

        static Parser sParser = new Parser();

        @Override
        protected Map<String, BorderRadius> getPool() {
            return BORDERRADIUSPOOL;
        }

        @NonNull
        @Override
        protected BorderRadius newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BorderRadius(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull BorderRadius attribute) {
            style.setBorderRadius(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public BorderRadius(String cssName, String cssValueText) {
        super(cssName, cssValueText);

        // Only the x entries are compared, because parseCompletely always gives a corner's x and y
        // the same value. For example, "5px" fills all eight entries alike, so mRadius takes that
        // size. "8px 4px" gives top-left and top-right different sizes, so mRadius stays -1.
        if (sRadii != null
                && sRadii[TL_X] == sRadii[TR_X]
                && sRadii[BR_X] == sRadii[TL_X]
                && sRadii[BL_X] == sRadii[TL_X]) {
            mRadius = sRadii[TL_X];
        }
    }

    /**
     * Returns the live array, not a copy.
     */
    public float[] getRadii() {
        return sRadii;
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    protected Cornering parse(String cssValue) {
        parseCompletely(mCssName, cssValue);
        return mAttribute;
    }

    /**
     * 如：border-radius: 5px
     * 或：border-radius: top-left top-right bottom-right bottom-left
     */
    protected void parseCompletely(String cssName, String valueText) {
        // Allocated once per instance; later calls reuse it, so entries a value does not overwrite
        // keep their earlier numbers.
        if (sRadii == null) {
            sRadii = new float[8];
            Arrays.fill(sRadii, 0);
        }

        if (StringUtils.isEmpty(valueText)) {
            return;
        }

        // Splits on single spaces. In the multi-value branch, empty tokens from repeated spaces
        // are skipped without advancing the corner index, and tokens past the fourth are ignored.
        String[] values = valueText.split(" ");
        if (!CollectionUtils.isNullOrEmpty(values)) {
            if (mAttribute == null) {
                mAttribute = new Cornering();
            }

            // A single value sets all four corners to the same Sizing instance.
            if (values.length == 1) {
                //per side
                String valueStr = values[0];
                Sizing size = Sizing.obtain(valueStr);

                mAttribute.topLeft = size;
                mAttribute.topRight = size;
                mAttribute.bottomLeft = size;
                mAttribute.bottomRight = size;

                float size_f = size.size;
                Arrays.fill(sRadii, size_f);
            } else {
                // Tokens map in order to top-left, top-right, bottom-right and bottom-left. With
                // fewer than four, the rest keep their previous state; for example, "4px 6px"
                // leaves both bottom corners untouched.
                int index = 0;
                for (String val : values) {
                    val = val.trim();
                    if (StringUtils.isNotEmpty(val)) {
                        Sizing size = Sizing.obtain(val);

                        if (index == 0) {
                            mAttribute.topLeft = size;
                            sRadii[TL_X] = size.size;
                            sRadii[TL_Y] = size.size;
                        }

                        if (index == 1) {
                            mAttribute.topRight = size;
                            sRadii[TR_X] = size.size;
                            sRadii[TR_Y] = size.size;
                        }

                        if (index == 2) {
                            mAttribute.bottomRight = size;
                            sRadii[BR_X] = size.size;
                            sRadii[BR_Y] = size.size;
                        }

                        if (index == 3) {
                            mAttribute.bottomLeft = size;
                            sRadii[BL_X] = size.size;
                            sRadii[BL_Y] = size.size;
                        }
                        index++;
                    }
                }
            }
        }
    }

    @Override
    public void update(String cssName, String cssValueText) {
        parseCompletely(cssName, cssValueText);
    }

}
