package com.velreren.kaizen.kzview.attribute;

import com.velreren.kaizen.kzview.val.Val;

/**
 * An attribute value of a template as the attribute setters read it.
 */
public class AttributeValue {

    private final Val mVal;

    public AttributeValue(Val val) {
        mVal = val;
    }

    public int getInt() {
        return mVal.getInt();
    }

    /** A flag: any value but 0 is true. */
    public boolean getBoolean() {
        return mVal.getInt() != 0;
    }
}
