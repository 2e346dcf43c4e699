/*
 * Resolves plugin resource ids by name by handing each lookup to a host-supplied
 * ResourcesToolForPlugin taken from the context. When no delegate is set, each int lookup returns
 * 0 and getResourceForStyleables returns an empty array. Lookups for layouts, strings, drawables,
 * colors, ids and single styleables are memoized in static maps shared by every instance and keyed
 * only by name. Every other resource kind goes to the delegate on each call. The delegate can be
 * replaced after construction, and setResolveType keeps the superclass and the delegate in step.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;

import java.util.HashMap;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ResourcesUtils extends ResourcesToolForPlugin {

    /**
     * Delegate that does the real lookups; if it is null, every getter below falls back to 0 or an
     * empty array instead of failing.
     */
    private ResourcesToolForPlugin innerImp;

    /**
     * Caches are static, so they are shared across all instances and contexts and live for the
     * whole process; a name cached once keeps its id even if a different delegate is installed
     * later.
     */
    private static HashMap<String, Integer> sLayoutMap = new HashMap<>(128);
    private static HashMap<String, Integer> sStringMap = new HashMap<>(128);
    private static HashMap<String, Integer> sDrawableMap = new HashMap<>(128);
    private static HashMap<String, Integer> sColorMap = new HashMap<>(128);
    /**
     * Holds only the single-int styleable lookups; getResourceForStyleables is never cached.
     */
    private static HashMap<String, Integer> sRsourceForStyleable = new HashMap<>(128);
    private static HashMap<String, Integer> sIdMap = new HashMap<>(256);

    public ResourcesUtils(Context context) {
        super(context);
        // May leave innerImp null; every getter checks for that before delegating.
        innerImp = ContextUtils.getHostResourceTool(context);
    }

    @Override
    public int getResourceForAnim(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForAnim(name);
        }
        return ret;
    }

    @Override
    public int getResourceForAnimator(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForAnimator(name);
        }
        return ret;
    }

    @Override
    public int getResourceForArray(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForArray(name);
        }
        return ret;
    }

    @Override
    public int getResourceForAttr(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForAttr(name);
        }
        return ret;
    }

    @Override
    public int getResourceForBool(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForBool(name);
        }
        return ret;
    }

    @Override
    public int getResourceForDimen(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForDimen(name);
        }
        return ret;
    }

    @Override
    public int getResourceForInteger(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForInteger(name);
        }
        return ret;
    }

    @Override
    public int getResourceForInterpolator(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForInterpolator(name);
        }
        return ret;
    }

    @Override
    public int getResourceForMenu(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForMenu(name);
        }
        return ret;
    }

    @Override
    public int getResourceForStyleable(String name) {
        // Example: the first call for a name misses the cache, asks the delegate and stores its
        // answer; a second call for that name returns the stored value without touching the
        // delegate.
        Integer value = sRsourceForStyleable.get(name);
        if(value != null){
            return value;
        }
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForStyleable(name);
            // The result is stored even when it is 0, so a name the delegate could not resolve is
            // not asked again; nothing is stored while innerImp is null, so such names are retried
            // once a delegate is set.
            sRsourceForStyleable.put(name, ret);
        }
        return ret;
    }

    @Override
    public int[] getResourceForStyleables(String name) {
        // Starts as an empty array rather than null, so callers can read its length without a null
        // check when no delegate is set.
        int[] ret = new int[0];
        if (innerImp != null) {
            ret = innerImp.getResourceForStyleables(name);
        }
        return ret;
    }

    @Override
    public int getResourceForTransition(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForTransition(name);
        }
        return ret;
    }

    @Override
    public int getResourceForXml(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceForXml(name);
        }
        return ret;
    }

    @Override
    public int getResourceIdForColor(String name) {
        Integer value = sColorMap.get(name);
        if(value != null){
            return value;
        }

        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceIdForColor(name);
            // Same caching rule as for styleables: a 0 is cached too, but only while a delegate is
            // present.
            sColorMap.put(name, ret);
        }
        return ret;
    }

    @Override
    public int getResourceIdForDrawable(String name) {
        Integer value = sDrawableMap.get(name);
        if(value != null){
            return value;
        }

        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceIdForDrawable(name);
            sDrawableMap.put(name, ret);
        }
        return ret;
    }

    @Override
    public int getResourceIdForID(String name) {
        Integer value = sIdMap.get(name);
        if(value != null){
            return value;
        }

        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceIdForID(name);
            // The id cache is sized larger (256) than the others, though it follows the same
            // cache-then-delegate pattern.
            sIdMap.put(name, ret);
        }
        return ret;
    }

    @Override
    public int getResourceIdForLayout(String name) {
        Integer value = sLayoutMap.get(name);
        if(value != null){
            return value;
        }

        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceIdForLayout(name);
            sLayoutMap.put(name, ret);
        }
        return ret;
    }

    @Override
    public int getResourceIdForRaw(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceIdForRaw(name);
        }
        return ret;
    }

    @Override
    public int getResourceIdForString(String name) {

        Integer value = sStringMap.get(name);
        if(value != null){
            return value;
        }
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceIdForString(name);
            sStringMap.put(name, ret);
        }
        return ret;
    }

    @Override
    public int getResourceIdForStyle(String name) {
        int ret = 0;
        if (innerImp != null) {
            ret = innerImp.getResourceIdForStyle(name);
        }
        return ret;
    }

    /**
     * Exposes the current delegate, which may be null.
     */
    public ResourcesToolForPlugin getResourcesTool() {
        return innerImp;
    }

    @Override
    public void setResolveType(boolean resolveRType) {
        // Updates the superclass first, then forwards the same flag so the delegate resolves names
        // the same way.
        super.setResolveType(resolveRType);
        if (innerImp != null) {
            innerImp.setResolveType(resolveRType);
        }
    }

    /**
     * Replaces the delegate for later uncached lookups; entries already in the static caches stay
     * as they are.
     */
    public void setResourcesToolForPlugin(ResourcesToolForPlugin innerImp) {
        this.innerImp = innerImp;
    }
}
