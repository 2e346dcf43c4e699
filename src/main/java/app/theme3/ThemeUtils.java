/*
 * Keeps the night flag of the app's loaded resources in line with a NightModeProvider. init stores
 * the provider and registers a ThemeCallbacks listener that runs checkNightResource on each
 * change. That method compares the wanted mode with what the resources resolve to, read from an
 * indicator color and string. On a mismatch it rewrites the uiMode night bits, flushes drawable
 * caches through ResourcesFlusher and sets AppCompat's default night mode. Until init runs, every
 * provider query returns false.
 */
package app.theme3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;

import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

import resources.NightColorIds;
import resources.NightStringIds;

public final class ThemeUtils
{
	private static CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList();
	/**
	 * Volatile so that the provider set in init is seen by the getters on any thread.
	 */
	private static volatile NightModeProvider provider;

	/**
	 * A null context is ignored. For example, with the setting at night and skin mode off, isApp
	 * is true; if the resources still resolve to day, isRes is false and the resources are
	 * switched to night.
	 */
	public static void checkNightResource(Context context)
	{
		if (context != null)
		{
			boolean isApp = isAppNightMode(context);
			boolean isRes = isNightResourceLocal(context);
			if (isApp != isRes)
			{
				updateNightModeResource(context, isApp);
				if (DebugLog.isDebug())
				{
					DebugLog.w("ThemeUtils", "checkNightResource ", isApp, " ",
					           Log.getStackTraceString(new Exception()));
				}
			}
		}
	}

	/**
	 * Only logs, and only in debug builds; callers still fall back to false.
	 */
	private static void checkInitialized()
	{
		if (DebugLog.isDebug() && provider == null)
		{
			DebugLog.e("ThemeUtils", "ThemeUtils is NOT init!");
		}
	}

	public static void init(NightModeProvider provider)
	{
		ThemeUtils.provider = provider;
		io.ThemeCallbacks.addListener(new io.ThemeCallbacks.ThemeListener()
		{
			@Override
			public void onChange(Context context)
			{
				checkNightResource(context);
			}
		});
	}

	/**
	 * @return true ONLY in dark mode
	 */
	public static boolean isAppNightMode(Context context)
	{
		// Skin mode overrides the night setting: settingNight true with skinMode true gives false.
		boolean skinMode = isSkinMode();
		boolean settingNight = isSettingNight();
		if (DebugLog.isDebug())
		{
			DebugLog.log("ThemeUtils",
			             "skinMode:" + skinMode + "; isSettingNight:" + settingNight + "; isAppNightMode:" + (settingNight && !skinMode));
		}
		return settingNight && !skinMode;
	}

	public static boolean isNightResourceLocal(Context context)
	{
		try
		{
			// Masks off alpha and formats six hex digits, so 0xFF000000 becomes "000000". The
			// resources count as night only when both indicators agree, and any exception, such as
			// a missing resource, counts as day.
			String isNightColor = String.format("%06X", 0xFFFFFF & ResourcesCompat.getColor(
					context.getResources(), NightColorIds.nightIndicatorColor, null
			));
			String isNightStr = context.getResources().getString(NightStringIds.nightIndicatorString);
			boolean colorIsNight = "000000".equals(isNightColor);
			boolean stringIsNight = "true".equals(isNightStr);
			if (DebugLog.isDebug())
			{
				DebugLog.i("ThemeUtils", "isNightResLocal, isNightColor:", colorIsNight, " isNightStr:", stringIsNight);
			}
			return colorIsNight && stringIsNight;
		}
		catch (Exception e)
		{
			ExceptionUtils.printStackTrace(e);
			return false;
		}
	}

	public static boolean isSettingNight()
	{
		checkInitialized();
		return provider != null ? provider.isSettingNight() : false;
	}

	public static boolean isSkinMode()
	{
		checkInitialized();
		return provider != null ? provider.isSkinMode() : false;
	}

	/**
	 * The context is not used; the answer comes from the provider alone.
	 */
	public static boolean isSystemNight(Context context)
	{
		checkInitialized();
		return provider != null ? provider.isSystemNight() : false;
	}

	public static void updateNightModeResource(Context c, boolean night)
	{
		// A null context throws in debug builds and is silently ignored in release builds.
		if (c == null)
		{
			RuntimeException t = new RuntimeException("updateNightModeResource context is null");
			if (DebugLog.isDebug())
			{
				throw t;
			}
			else
			{
				return;
			}
		}
		Resources res = c.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		// Replaces only the night bits and keeps the rest. For example, uiMode 0x11 (normal type,
		// night no) with night true becomes 0x21.
		config.uiMode = (night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO)
				| (res.getConfiguration().uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
		res.updateConfiguration(config, null);
		// Flushing after the configuration update drops drawables cached under the previous mode,
		// so they are loaded again for the new one.
		ResourcesFlusher.flushResources(res);
		// Also sets AppCompat's process-wide default, so AppCompat applies the same mode.
		if (night)
		{
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		}
		else
		{
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
	}

}
