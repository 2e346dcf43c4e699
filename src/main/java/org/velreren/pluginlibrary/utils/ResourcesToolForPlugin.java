package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * Looks resource ids up by name and type in one package (the one of the context it is made for).
 * Unknown names give 0. Styleables, which have no runtime lookup, are read from the package's R class.
 */
public class ResourcesToolForPlugin {

    private final Resources mResources;
    private final String mPackageName;
    /** When set, ids are read from the package's R class first, then looked up by name. */
    private boolean mResolveByR;

    public ResourcesToolForPlugin(Context context) {
        mResources = context != null ? context.getResources() : null;
        mPackageName = context != null ? context.getPackageName() : null;
    }

    public void setResolveType(boolean isResolveRes) {
        mResolveByR = isResolveRes;
    }

    private int getResourceId(String name, String type) {
        if (mResources == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        if (mResolveByR) {
            Object id = readRField(type, name);
            if (id instanceof Integer) {
                return (Integer) id;
            }
        }
        return mResources.getIdentifier(name, type, mPackageName);
    }

    private Object readRField(String type, String name) {
        if (mPackageName == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(mPackageName + ".R$" + type);
            Field field = clazz.getField(name);
            return field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    public int getResourceIdForID(String name) {
        return getResourceId(name, "id");
    }

    public int getResourceIdForLayout(String name) {
        return getResourceId(name, "layout");
    }

    public int getResourceIdForString(String name) {
        return getResourceId(name, "string");
    }

    public int getResourceIdForDrawable(String name) {
        return getResourceId(name, "drawable");
    }

    public int getResourceIdForColor(String name) {
        return getResourceId(name, "color");
    }

    public int getResourceIdForStyle(String name) {
        return getResourceId(name, "style");
    }

    public int getResourceIdForRaw(String name) {
        return getResourceId(name, "raw");
    }

    public int getResourceForAnim(String name) {
        return getResourceId(name, "anim");
    }

    public int getResourceForAnimator(String name) {
        return getResourceId(name, "animator");
    }

    public int getResourceForArray(String name) {
        return getResourceId(name, "array");
    }

    public int getResourceForAttr(String name) {
        return getResourceId(name, "attr");
    }

    public int getResourceForBool(String name) {
        return getResourceId(name, "bool");
    }

    public int getResourceForDimen(String name) {
        return getResourceId(name, "dimen");
    }

    public int getResourceForInteger(String name) {
        return getResourceId(name, "integer");
    }

    public int getResourceForInterpolator(String name) {
        return getResourceId(name, "interpolator");
    }

    public int getResourceForMenu(String name) {
        return getResourceId(name, "menu");
    }

    public int getResourceForTransition(String name) {
        return getResourceId(name, "transition");
    }

    public int getResourceForXml(String name) {
        return getResourceId(name, "xml");
    }

    /** The index of an attribute in its styleable, e.g. "RoundBorderView_rbv_text"; 0 when unknown. */
    public int getResourceForStyleable(String name) {
        Object value = readRField("styleable", name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** The attribute array of a styleable, e.g. "RoundBorderView"; null when unknown. */
    public int[] getResourceForStyleables(String name) {
        Object value = readRField("styleable", name);
        return value instanceof int[] ? (int[]) value : null;
    }
}
