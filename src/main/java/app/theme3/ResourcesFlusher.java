/*
 * Clears Android's internal drawable caches by reflection, so that drawables and colors are loaded
 * again after the resource configuration changes. flushResources chooses a path by SDK level. From
 * R it calls ResourcesImpl.clearAllCaches. From N it empties the ThemedResourceCache behind both
 * the drawable and color-drawable caches of ResourcesImpl. On M it does the same for
 * Resources.mDrawableCache, and below M it clears that field as a Map. Each reflective lookup is
 * cached in a static field next to a "fetched" flag, so it is tried at most once per process; a
 * missing member or unreadable value is logged and that step is skipped.
 */
package app.theme3;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import logging.Logger2;

public class ResourcesFlusher
{
	private static final String TAG = "ThemeUtils_ResourcesFlusher";

	/**
	 * Holds mDrawableCache. It is declared on Resources for the pre-N paths and on the
	 * ResourcesImpl runtime class for the N path; the flag shared by these paths means whichever
	 * runs first decides which field is held.
	 */
	private static Field sDrawableCacheField;
	/**
	 * Each flag is set after the attempt whether or not it succeeded, so a true flag with a null
	 * field means the lookup failed and will not be retried.
	 */
	private static boolean sDrawableCacheFieldFetched;

	private static Field sColorDrawableCacheField;
	private static boolean sColorDrawableCacheFieldFetched;

	private static Field sResourcesImplField;
	private static boolean sResourcesImplFieldFetched;

	private static Class<?> sThemedResourceCache_class;
	private static boolean sThemedResourceCache_classFetched;

	private static Field sThemedResourceCache_mUnthemedEntriesField;
	private static boolean sThemedResourceCache_mUnthemedEntriesFieldFetched;

	private static Field sThemedResourceCache_mNullThemedEntriesField;
	private static boolean sThemedResourceCache_mNullThemedEntriesFieldFetched;

	/**
	 * Only the R path looks this method up.
	 */
	private static Method sResourcesImpl_clearAllCachesMethod;

	/**
	 * Logs the caller's stack trace under DAY_NIGHT, then dispatches by SDK level: API 30 goes to
	 * flushResourcesImpl, API 28 to flushNougats, API 23 to flushMarshmallowDrawableCache and API
	 * 21 to flushLegacyDrawableCache.
	 */
	@SuppressWarnings("unchecked")
	public static void flushResources(final Resources resources)
	{
		Logger2.log("DAY_NIGHT", TAG, "flush_resources:" + Log.getStackTraceString(new Exception()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			flushResourcesImpl(resources);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			flushNougats(resources);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			flushMarshmallowDrawableCache(resources);
		}
		else
		{
			flushLegacyDrawableCache(resources);
		}
	}

	@SuppressWarnings("unchecked")
	private static void flushLegacyDrawableCache(Resources resources)
	{
		if (!sDrawableCacheFieldFetched)
		{
			try
			{
				// On this path the field's value is read as a Map of weak references to
				// ConstantState, and clearing it drops every cached drawable state at once.
				sDrawableCacheField = Resources.class.getDeclaredField("mDrawableCache");
				sDrawableCacheField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve Resources#mDrawableCache field", e);
			}

			sDrawableCacheFieldFetched = true;
		}

		// Reads the static field once into a local, so the null check and the get use the same
		// value.
		final Field _drawableCacheField = sDrawableCacheField;

		Map<?, WeakReference<Drawable.ConstantState>> drawableCache = null;
		if (_drawableCacheField != null)
		{
			try
			{
				drawableCache = (Map<?, WeakReference<Drawable.ConstantState>>) _drawableCacheField.get(resources);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from Resources#mDrawableCache", e);
			}
		}

		if (drawableCache != null)
		{
			drawableCache.clear();
		}
	}

	@SuppressWarnings("unchecked")
	private static void flushMarshmallowDrawableCache(Resources resources)
	{
		if (!sDrawableCacheFieldFetched)
		{
			try
			{
				// Same lookup as the legacy path, but here the value is not treated as a Map; it
				// is handed to clearThemedResourceCaches, which reads ThemedResourceCache fields
				// from it.
				sDrawableCacheField = Resources.class.getDeclaredField("mDrawableCache");
				sDrawableCacheField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve Resources#mDrawableCache field", e);
			}
			sDrawableCacheFieldFetched = true;
		}

		final Field _drawableCacheField = sDrawableCacheField;

		Object drawableCache = null;
		if (_drawableCacheField != null)
		{
			try
			{
				drawableCache = _drawableCacheField.get(resources);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from Resources#mDrawableCache", e);
			}
		}

		// Covers both a failed field lookup and a null cache, leaving nothing to clear.
		if (drawableCache == null)
		{
			return;
		}

		clearThemedResourceCaches(drawableCache);
	}

	@SuppressWarnings("unchecked")
	private static void flushNougats(Resources resources)
	{
		if (!sResourcesImplFieldFetched)
		{
			try
			{
				// The caches here live on the object behind Resources.mResourcesImpl, so that
				// object is read first and the cache fields are then looked up on its runtime
				// class.
				sResourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
				sResourcesImplField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve Resources#mResourcesImpl field", e);
			}
			sResourcesImplFieldFetched = true;
		}

		final Field _resourcesImplField = sResourcesImplField;

		Object resourcesImpl = null;
		if (_resourcesImplField != null)
		{
			try
			{
				resourcesImpl = _resourcesImplField.get(resources);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from Resources#mResourcesImpl", e);
			}
		}

		// Without the impl object neither cache can be reached, so the remaining lookups are not
		// attempted and their flags stay unset for a later call.
		if (resourcesImpl == null)
		{
			return;
		}

		if (!sDrawableCacheFieldFetched)
		{
			try
			{
				// Uses getClass() of the live instance because getDeclaredField does not search
				// superclasses or unrelated types.
				sDrawableCacheField = resourcesImpl.getClass().getDeclaredField("mDrawableCache");
				sDrawableCacheField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve ResourcesImpl#mDrawableCache field", e);
			}
			sDrawableCacheFieldFetched = true;
		}

		if (!sColorDrawableCacheFieldFetched)
		{
			try
			{
				sColorDrawableCacheField = resourcesImpl.getClass().getDeclaredField("mColorDrawableCache");
				sColorDrawableCacheField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve ResourcesImpl#mColorDrawableCache field", e);
			}
			sColorDrawableCacheFieldFetched = true;
		}

		final Field _drawableCacheField = sDrawableCacheField;

		Object drawableCache = null;

		if (_drawableCacheField != null)
		{
			try
			{
				drawableCache = _drawableCacheField.get(resourcesImpl);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from ResourcesImpl#mDrawableCache", e);
			}
		}

		final Field _colorDrawableCacheField = sColorDrawableCacheField;

		Object colorDrawableCache = null;

		if (_colorDrawableCacheField != null)
		{
			try
			{
				colorDrawableCache = _colorDrawableCacheField.get(resourcesImpl);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from ResourcesImpl#mColorDrawableCache", e);
			}
		}

		// The two caches are cleared independently, so a missing color cache does not stop the
		// drawable cache from being cleared.
		if (drawableCache != null)
		{
			Logger2.log("DAY_NIGHT", TAG, "flushNougats#drawableCache");
			clearThemedResourceCaches(drawableCache);
		}

		if (colorDrawableCache != null)
		{
			Logger2.log("DAY_NIGHT", TAG, "flushNougats#colorDrawableCache");
			clearThemedResourceCaches(colorDrawableCache);
		}
	}

	/**
	 * On R and later the platform's own clearAllCaches is invoked instead of emptying the cache
	 * fields one by one.
	 */
	private static void flushResourcesImpl(Resources resources)
	{
		// find mResourcesImpl in Resource
		if (!sResourcesImplFieldFetched)
		{
			try
			{
				sResourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
				sResourcesImplField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve Resources#mResourcesImpl field", e);
			}
			sResourcesImplFieldFetched = true;
		}
		final Field _resourcesImplField = sResourcesImplField;

		// get mResourcesImpl field
		Object resourcesImpl = null;
		if (_resourcesImplField != null)
		{
			try
			{
				resourcesImpl = _resourcesImplField.get(resources);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from Resources#mResourcesImpl", e);
			}
		}

		if (resourcesImpl == null)
		{
			return;
		}

		// the drawable cache flag also guards the clearAllCaches lookup on this path
		if (!sDrawableCacheFieldFetched)
		{
			try
			{
				// Looks up the no-argument overload on the impl's runtime class.
				sResourcesImpl_clearAllCachesMethod = resourcesImpl.getClass().getDeclaredMethod("clearAllCaches");
				sResourcesImpl_clearAllCachesMethod.setAccessible(true);
			}
			catch (NoSuchMethodException e)
			{
				Log.e(TAG, "could not retrieve ResourcesImpl#clearAllCaches");
			}
			sDrawableCacheFieldFetched = true;
		}

		final Method _resources_clearAllCachesMethod = sResourcesImpl_clearAllCachesMethod;
		if (_resources_clearAllCachesMethod != null)
		{
			try
			{
				_resources_clearAllCachesMethod.invoke(resourcesImpl);
				Logger2.log("DAY_NIGHT", TAG, "invoke ResourcesImpl#clearAllCaches");
			}
			catch (Exception e)
			{
				Log.e(TAG, "could not invoke ResourcesImpl#clearAllCaches");
			}
		}
	}

	/**
	 * Resolves the ThemedResourceCache class by name, then empties its mUnthemedEntries and
	 * mNullThemedEntries LongSparseArrays on the given cache object. Only these two arrays are
	 * cleared.
	 */
	private static void clearThemedResourceCaches(Object themedCache)
	{
		if (!sThemedResourceCache_classFetched)
		{
			try
			{
				sThemedResourceCache_class = Class.forName("android.content.res.ThemedResourceCache");
			}
			catch (ClassNotFoundException e)
			{
				Log.e(TAG, "Could not find ThemedResourceCache class", e);
			}
			sThemedResourceCache_classFetched = true;
		}

		final Class<?> themedResourceCacheClazz = sThemedResourceCache_class;
		// If the class cannot be found, neither array can be reached, so the method returns and
		// the field lookups below are never attempted.
		if (themedResourceCacheClazz == null)
		{
			return;
		}

		if (!sThemedResourceCache_mUnthemedEntriesFieldFetched)
		{
			try
			{
				// The fields are looked up on the named class rather than on
				// themedCache.getClass(), so they are found once and reused for every cache object
				// passed in.
				sThemedResourceCache_mUnthemedEntriesField = themedResourceCacheClazz
						.getDeclaredField("mUnthemedEntries");
				sThemedResourceCache_mUnthemedEntriesField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e);
			}
			sThemedResourceCache_mUnthemedEntriesFieldFetched = true;
		}

		if (!sThemedResourceCache_mNullThemedEntriesFieldFetched)
		{
			try
			{
				sThemedResourceCache_mNullThemedEntriesField = themedResourceCacheClazz
						.getDeclaredField("mNullThemedEntries");
				sThemedResourceCache_mNullThemedEntriesField.setAccessible(true);
			}
			catch (NoSuchFieldException e)
			{
				Log.e(TAG, "Could not retrieve ThemedResourceCache#mNullThemedEntries field", e);
			}
			sThemedResourceCache_mNullThemedEntriesFieldFetched = true;
		}

		final Field _unthemedEntriesField = sThemedResourceCache_mUnthemedEntriesField;

		LongSparseArray<?> unthemedEntries = null;
		if (_unthemedEntriesField != null)
		{
			try
			{
				unthemedEntries = (LongSparseArray<?>) _unthemedEntriesField.get(themedCache);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e);
			}
		}
		// The two arrays are read and cleared separately, so a failure on one does not prevent
		// clearing the other.
		if (unthemedEntries != null)
		{
			unthemedEntries.clear();
			Logger2.log("DAY_NIGHT", TAG, "clear unthemedEntries");
		}

		final Field _nullThemedEntriesField = sThemedResourceCache_mNullThemedEntriesField;
		LongSparseArray<?> nullThemedEntries = null;
		if (_nullThemedEntriesField != null)
		{
			try
			{
				nullThemedEntries = (LongSparseArray<?>) _nullThemedEntriesField.get(themedCache);
			}
			catch (IllegalAccessException e)
			{
				Log.e(TAG, "Could not retrieve value from ThemedResourceCache#mNullThemedEntries", e);
			}
		}
		if (nullThemedEntries != null)
		{
			nullThemedEntries.clear();
			Logger2.log("DAY_NIGHT", TAG, "clear nullThemedEntries");
		}
	}
}
