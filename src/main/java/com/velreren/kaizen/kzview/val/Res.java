package com.velreren.kaizen.kzview.val;

/**
 * An Android resource that a template names ("@drawable/name"): its type and id (0 when the app
 * has none of that name).
 */
public class Res {

    private final String mResType;
    private final String mResName;
    private final int mResId;

    public Res(String resType, String resName, int resId) {
        mResType = resType;
        mResName = resName;
        mResId = resId;
    }

    public String getResType() {
        return mResType;
    }

    public String getResName() {
        return mResName;
    }

    public int getResId() {
        return mResId;
    }

    @Override
    public String toString() {
        return "@" + mResType + "/" + mResName + "(" + mResId + ")";
    }
}
