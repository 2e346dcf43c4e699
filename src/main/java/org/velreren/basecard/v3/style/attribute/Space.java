/*
 * Shared parsing for four-sided spacing attributes, filling a Spacing with top, right, bottom and
 * left Sizing values. Both parse and update choose the path by property name. A name with a
 * hyphen, such as padding-left, updates one side through parseSeparately; any other name reads the
 * shorthand through parseCompletely. Sides a value does not mention keep what they held before.
 */
package org.velreren.basecard.v3.style.attribute;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;

/**
 * 一般性视觉Space定义
 */
public abstract class Space extends AbsStyle<Spacing> implements Serializable {
    public Space(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    @Override
    protected Spacing parse(String cssValue) {
        if (mCssName.contains("-")) {
            parseSeparately(mCssName, cssValue);
        } else {
            parseCompletely(mCssName, cssValue);
        }
        return mAttribute;
    }

    /**
     * 如：padding: 5px
     * 或：padding: top right bottom left
     */
    protected void parseCompletely(String cssName, String valueText) {
        if (StringUtils.isEmpty(valueText)) {
            return;
        }

        // Two to four tokens fill top, right, bottom and left in that order; for example, "5px
        // 10px" sets only top and right. Empty tokens from repeated spaces are skipped without
        // advancing the index.
        String[] values = valueText.split(" ");
        if (!CollectionUtils.isNullOrEmpty(values)) {
            if (mAttribute == null) {
                mAttribute = new Spacing();
            }

            if (values.length == 1) {
                //per side
                String valueStr = values[0];
                Sizing size = Sizing.obtain(valueStr);

                mAttribute.top = size;
                mAttribute.right = size;
                mAttribute.bottom = size;
                mAttribute.left = size;

            } else {
                int index = 0;
                for (String val : values) {
                    val = val.trim();
                    if (StringUtils.isNotEmpty(val)) {
                        Sizing size = Sizing.obtain(val);
                        if (index == 0) {
                            mAttribute.top = size;
                        }

                        if (index == 1) {
                            mAttribute.right = size;
                        }

                        if (index == 2) {
                            mAttribute.bottom = size;
                        }

                        if (index == 3) {
                            mAttribute.left = size;
                        }
                        index++;
                    }
                }
            }
        }
    }

    /**
     * 只更新某一边
     */
    protected void parseSeparately(String cssName, String valueText) {

        // The Spacing is created even when the value is empty, so a side-specific property always
        // leaves a non-null attribute.
        if (mAttribute == null) {
            mAttribute = new Spacing();
        }

        if (TextUtils.isEmpty(valueText)) {
            return;
        }

        Sizing size = Sizing.obtain(valueText);
        // An unsupported size leaves the side unchanged rather than storing the UNSUPPORT marker.
        if (size == Sizing.UNSUPPORT) {
            return;
        }

        String name = cssName.trim().toLowerCase();
        // The checks run in this order, so a name containing both left and top sets only left; a
        // name matching none of them changes nothing.
        if (name.contains("left")) {
            mAttribute.left = size;
        } else if (name.contains("right")) {
            mAttribute.right = size;
        } else if (name.contains("top")) {
            mAttribute.top = size;
        } else if (name.contains("bottom")) {
            mAttribute.bottom = size;
        }
    }

    @Override
    public void update(String cssName, String cssValueText) {
        if (cssName.contains("-")) {
            parseSeparately(cssName, cssValueText);
        } else {
            parseCompletely(cssName, cssValueText);
        }
    }

}
