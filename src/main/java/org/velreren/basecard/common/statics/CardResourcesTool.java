/*
 * Resolves resource ids by name through a host resource tool obtained from the context. It returns
 * 0, or null for styleable arrays, when no host tool is available. Lookups for layouts, strings,
 * drawables, colors and ids are cached in static maps, while every other resource type goes to the
 * host tool on each call. setResourcesToolForPlugin can swap the delegate, and setResolveType is
 * applied both here and to the delegate.
 */
package org.velreren.basecard.common.statics;

import android.content.Context;

import java.util.HashMap;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Card插件统一分发ResourceTool
 */
public class CardResourcesTool extends ResourcesToolForPlugin {

	/**
	 * Static, so these caches are shared by every instance and every context, and they outlive any
	 * single instance.
	 */
	private static HashMap<String, Integer> sLayoutMap		= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sStringMap 		= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sDrawableMap	= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sColorMap		= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sIdMap			= new HashMap<String, Integer>(10);

	/**
	 * Delegate for every lookup; while it is null each lookup returns its default.
	 */
	private ResourcesToolForPlugin innerImp;
	
	/**
	 * The host tool is fetched once here; a different delegate is only picked up through
	 * setResourcesToolForPlugin.
	 */
	public CardResourcesTool(Context context) {
		super(context);
		
		innerImp = ContextUtils.getHostResourceTool(context);
	}

	@Override
	public int getResourceForAnim(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForAnim(name);
		}
		return 0;
	}

	@Override
	public int getResourceForAnimator(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForAnimator(name);
		}
		return 0;
	}

	@Override
	public int getResourceForArray(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForArray(name);
		}
		return 0;
	}

	@Override
	public int getResourceForAttr(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForAttr(name);
		}
		return 0;
	}

	@Override
	public int getResourceForBool(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForBool(name);
		}
		return 0;
	}

	@Override
	public int getResourceForDimen(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForDimen(name);
		}
		return 0;
	}

	@Override
	public int getResourceForInteger(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForInteger(name);
		}
		return 0;
	}

	@Override
	public int getResourceForInterpolator(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForInterpolator(name);
		}
		return 0;
	}

	@Override
	public int getResourceForMenu(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForMenu(name);
		}
		return 0;
	}

	@Override
	public int getResourceForStyleable(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForStyleable(name);
		}
		return 0;
	}

	@Override
	public int[] getResourceForStyleables(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForStyleables(name);
		}
		return null;
	}

	@Override
	public int getResourceForTransition(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForTransition(name);
		}
		return 0;
	}

	@Override
	public int getResourceForXml(String name) {
		if (innerImp != null) {
			return innerImp.getResourceForXml(name);
		}
		return 0;
	}

	@Override
	public int getResourceIdForColor(String name) {
		// A cached result, including 0, is returned without asking the host. If the host gives 0
		// for a missing name, that 0 is stored and every later call returns 0 for it.
		Integer res = sColorMap.get(name);
		if (res != null) {
			return res;
		}
		int id = 0;
		// Nothing is cached while there is no delegate, so a call made after
		// setResourcesToolForPlugin can still resolve the name.
		if (innerImp != null) {
			id = innerImp.getResourceIdForColor(name);
			sColorMap.put(name, id);
		}
		return id;
	}

	@Override
	public int getResourceIdForDrawable(String name) {
		Integer res = sDrawableMap.get(name);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForDrawable(name);
			sDrawableMap.put(name, id);
		}
		return id;
	}

	@Override
	public int getResourceIdForID(String name) {
		Integer res = sIdMap.get(name);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForID(name);
			sIdMap.put(name, id);
		}
		return id;
	}

	@Override
	public int getResourceIdForLayout(String name) {
		Integer res = sLayoutMap.get(name);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForLayout(name);
			sLayoutMap.put(name, id);
		}
		return id;
	}

	/**
	 * Raw and style ids are not cached, unlike the layout, string, drawable, color and id lookups.
	 */
	@Override
	public int getResourceIdForRaw(String name) {
		if (innerImp != null) {
			return innerImp.getResourceIdForRaw(name);
		}
		return 0;
	}

	@Override
	public int getResourceIdForString(String name) {
		Integer res = sStringMap.get(name);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForString(name);
			sStringMap.put(name, id);
		}
		return id;
	}
	
	@Override
	public int getResourceIdForStyle(String name){
	    if (innerImp != null) {
	        return innerImp.getResourceIdForStyle(name);
	    }
	    return 0;
	}

    @Override
    public void setResolveType(boolean isResolveRes) {
        // The flag is applied to this instance and passed on to the delegate when one is set.
        super.setResolveType(isResolveRes);
        if (innerImp != null) {
            innerImp.setResolveType(isResolveRes);
        }
    }

    /**
     * Replaces the delegate for later calls but leaves the static caches as they are, so names
     * already cached keep the ids found earlier.
     */
    public void setResourcesToolForPlugin(ResourcesToolForPlugin rftp){
        innerImp = rftp;
    }
}
