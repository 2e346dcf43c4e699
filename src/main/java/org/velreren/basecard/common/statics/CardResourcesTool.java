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
	 * These caches are static, shared by all instances and keyed by name only. Only colors,
	 * drawables, ids, layouts and strings are cached; every other type is looked up each time.
	 */
	private static HashMap<String, Integer> sLayoutMap		= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sStringMap 		= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sDrawableMap	= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sColorMap		= new HashMap<String, Integer>(10);
	private static HashMap<String, Integer> sIdMap			= new HashMap<String, Integer>(10);

	private ResourcesToolForPlugin innerImp;
	
	public CardResourcesTool(Context context) {
		super(context);
		
		// This may return null. Every lookup then yields 0, or null for styleables.
		innerImp = ContextUtils.getHostResourceTool(context);
	}

	@Override
	public int getResourceForAnim(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForAnim(str);
		}
		return 0;
	}

	@Override
	public int getResourceForAnimator(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForAnimator(str);
		}
		return 0;
	}

	@Override
	public int getResourceForArray(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForArray(str);
		}
		return 0;
	}

	@Override
	public int getResourceForAttr(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForAttr(str);
		}
		return 0;
	}

	@Override
	public int getResourceForBool(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForBool(str);
		}
		return 0;
	}

	@Override
	public int getResourceForDimen(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForDimen(str);
		}
		return 0;
	}

	@Override
	public int getResourceForInteger(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForInteger(str);
		}
		return 0;
	}

	@Override
	public int getResourceForInterpolator(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForInterpolator(str);
		}
		return 0;
	}

	@Override
	public int getResourceForMenu(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForMenu(str);
		}
		return 0;
	}

	@Override
	public int getResourceForStyleable(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForStyleable(str);
		}
		return 0;
	}

	@Override
	public int[] getResourceForStyleables(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForStyleables(str);
		}
		return null;
	}

	@Override
	public int getResourceForTransition(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForTransition(str);
		}
		return 0;
	}

	@Override
	public int getResourceForXml(String str) {
		if (innerImp != null) {
			return innerImp.getResourceForXml(str);
		}
		return 0;
	}

	@Override
	public int getResourceIdForColor(String str) {
		// A cached 0 (name not found) is also returned, so that name is never looked up again.
		Integer res = sColorMap.get(str);
		if (res != null) {
			return res;
		}
		// Without innerImp, 0 is returned and nothing is cached, so a call after
		// setResourcesToolForPlugin can still resolve the name.
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForColor(str);
			sColorMap.put(str, id);
		}
		return id;
	}

	@Override
	public int getResourceIdForDrawable(String str) {
		Integer res = sDrawableMap.get(str);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForDrawable(str);
			sDrawableMap.put(str, id);
		}
		return id;
	}

	@Override
	public int getResourceIdForID(String str) {
		Integer res = sIdMap.get(str);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForID(str);
			sIdMap.put(str, id);
		}
		return id;
	}

	@Override
	public int getResourceIdForLayout(String str) {
		Integer res = sLayoutMap.get(str);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForLayout(str);
			sLayoutMap.put(str, id);
		}
		return id;
	}

	@Override
	public int getResourceIdForRaw(String str) {
		if (innerImp != null) {
			return innerImp.getResourceIdForRaw(str);
		}
		return 0;
	}

	@Override
	public int getResourceIdForString(String str) {
		Integer res = sStringMap.get(str);
		if (res != null) {
			return res;
		}
		int id = 0;
		if (innerImp != null) {
			id = innerImp.getResourceIdForString(str);
			sStringMap.put(str, id);
		}
		return id;
	}
	
	@Override
	public int getResourceIdForStyle(String str){
	    if (innerImp != null) {
	        return innerImp.getResourceIdForStyle(str);
	    }
	    return 0;
	}

    @Override
    public void setResolveType(boolean isResolveRes) {
        // The resolve type is applied to both this tool and innerImp, keeping them in step.
        super.setResolveType(isResolveRes);
        if (innerImp != null) {
            innerImp.setResolveType(isResolveRes);
        }
    }

    /**
     * Swapping the delegate does not clear the static caches. Names already cached keep their old
     * ids.
     */
    public void setResourcesToolForPlugin(ResourcesToolForPlugin rftp){
        innerImp = rftp;
    }
}
