package com.velreren.kaizen.kzview.val;

import java.util.regex.Matcher;

import com.velreren.kaizen.kzview.utils.ResUtils;

/**
 * An attribute value of a template, by type: 1 int, 2 float, 3 string, 7 byte, 9 two ints (an id
 * and the hash of its name), 10 short, and 11 an Android resource named by "@type/name".
 */
public class Val {

    public static final int TYPE_INT = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_BYTE = 7;
    public static final int TYPE_DOUBLE_INT = 9;
    public static final int TYPE_SHORT = 10;
    public static final int TYPE_RES = 11;

    private int mType;
    private int mInt;
    private int mAnotherInt;
    private float mFloat;
    private String mString;
    private String mIdResStr;
    private Res mRes;

    public Val(int type, String value) {
        mType = type;
        mString = value;
    }

    public Val(int type, int value) {
        mType = type;
        mInt = value;
    }

    public Val(int type, float value) {
        mType = type;
        mFloat = value;
    }

    public Val(int type, byte value) {
        mType = type;
        mInt = value;
    }

    public Val(int type, short value) {
        mType = type;
        mInt = value;
    }

    public Val(int type, int one, int another) {
        mType = type;
        mInt = one;
        mAnotherInt = another;
    }

    public int getType() {
        return mType;
    }

    public int getInt() {
        return mInt;
    }

    public float getFloat() {
        return mFloat;
    }

    public byte getByte() {
        return (byte) mInt;
    }

    public short getShort() {
        return (short) mInt;
    }

    public String getString() {
        return mString;
    }

    /** The view id: the int value, or the id of a pair of ints. */
    public int getId() {
        return mInt;
    }

    public int getDoubleIntOne() {
        return mInt;
    }

    public int getDoubleIntId() {
        return mInt;
    }

    public int getDoubleIntAnother() {
        return mAnotherInt;
    }

    /** Makes the value a resource reference ("@type/name"); null leaves it as it is. */
    public void setIdResStr(String idResStr) {
        if (idResStr == null) {
            return;
        }
        mIdResStr = idResStr;
        mRes = null;
        mType = TYPE_RES;
    }

    /** The resource that the value names, or null when it names none. */
    public Res getRes() {
        if (mRes == null && mIdResStr != null) {
            Matcher matcher = ResUtils.getMatcher(mIdResStr);
            if (matcher != null && matcher.matches()) {
                String type = ResUtils.getResTypeFromMatcher(matcher);
                String name = ResUtils.getResNameFromMatcher(matcher);
                mRes = new Res(type, name, resourceId(type, name));
            }
        }
        return mRes;
    }

    private static int resourceId(String type, String name) {
        switch (type) {
            case "color":
                return ResUtils.getResourceIdForColor(name);
            case "drawable":
                return ResUtils.getResourceIdForDrawable(name);
            case "id":
                return ResUtils.getResourceIdForID(name);
            case "dimen":
                return ResUtils.getResourceIdForDimen(name);
            case "string":
                return ResUtils.getResourceIdForString(name);
            case "layout":
                return ResUtils.getResourceIdForLayout(name);
            case "style":
                return ResUtils.getResourceIdForStyle(name);
            case "raw":
                return ResUtils.getResourceIdForRaw(name);
            case "anim":
                return ResUtils.getResourceForAnim(name);
            case "attr":
                return ResUtils.getResourceForAttr(name);
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        return "Val{type=" + mType + ", int=" + mInt + ", float=" + mFloat + ", string=" + mString
                + ", res=" + mIdResStr + '}';
    }
}
