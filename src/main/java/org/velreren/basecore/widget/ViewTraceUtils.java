/*
 * When the static enabled flag is on, applies a named style to a view through one lazily created
 * StyleApplier; traceWithExtra does the same under a temporarily switched color theme.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.view.View;

import style.ColorThemeManager;
import style.StyleApplier;

public class ViewTraceUtils {
	
	private static boolean enabled;
	private static StyleApplier tracer;
	
	public static void trace(Context context, View view, String name) {
        if (!enabled) {
        	return;
        }
        
		if (tracer == null) {
		    tracer = new StyleApplier();
		}
		
		tracer.applyStyle(view, name);
	}
	
	// 临时切换到 extraColorTheme 应用样式，之后恢复原主题
	public static void traceWithExtra(Context context, View view, String name, String extraColorTheme) {
		String theme = ColorThemeManager.getCurrentTheme(context);
		ColorThemeManager.setCurrentTheme(context, extraColorTheme);

		trace(context, view, name);
		
		// A null previous theme is not restored, so extraColorTheme stays current.
		if (theme != null) {
		    ColorThemeManager.setCurrentTheme(context, theme);
        }
	}
}
