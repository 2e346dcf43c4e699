package com.velreren.qyui.style.parser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.velreren.qyui.clinic.ClinicReporter;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.style.theme.CssTheme;
import com.velreren.qyui.style.theme.icon.ThemeIconProvider;

/**
 * Fills a css theme from a css response: its version (and name when it has none), its classes
 * ("css": a map of class name to properties, or css text ".name { key: value; }") and its icons
 * ("icons": a map of icon name to url). What can't be read is reported and left out.
 */
public class CssThemeParser {

    private static final String TAG = "Res_CssThemeParser";

    public CssTheme parse(CssTheme theme, CssModel cssModel) {
        if (theme == null || cssModel == null || cssModel.getData() == null) {
            return theme;
        }
        Map<String, Object> data = cssModel.getData();
        ParserContext context = new ParserContext(theme);
        Object version = data.get("version");
        if (version != null) {
            theme.setVersion(String.valueOf(version));
        }
        Object name = data.get("name");
        if (name != null && TextUtils.isEmpty(theme.getName())) {
            theme.setName(String.valueOf(name));
        }
        Object css = data.get("css");
        if (css instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) css).entrySet()) {
                String cssName = String.valueOf(entry.getKey());
                if (entry.getValue() instanceof Map) {
                    theme.putClass(cssName, toStrings((Map<?, ?>) entry.getValue()));
                } else {
                    ClinicReporter.handle(TAG, context.info(cssName, "not a map of properties"));
                }
            }
        } else if (css instanceof String) {
            parseText(theme, context, (String) css);
        }
        Object icons = data.get("icons");
        if (icons instanceof Map) {
            ThemeIconProvider.getInstance().putIcons(toStrings((Map<?, ?>) icons));
        }
        return theme;
    }

    private static Map<String, String> toStrings(Map<?, ?> map) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                result.put(String.valueOf(e.getKey()).trim(), String.valueOf(e.getValue()).trim());
            }
        }
        return result;
    }

    /** ".a, .b { key: value; key2: value2 }" blocks; the dot before a class name is optional. */
    private static void parseText(CssTheme theme, ParserContext context, String text) {
        int start = 0;
        while (true) {
            int open = text.indexOf('{', start);
            if (open < 0) {
                return;
            }
            int close = text.indexOf('}', open);
            if (close < 0) {
                ClinicReporter.handle(TAG, context.info(text.substring(start, open).trim(), "no closing brace"));
                return;
            }
            Map<String, String> properties = new HashMap<>();
            for (String declaration : text.substring(open + 1, close).split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    properties.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
                }
            }
            for (String selector : text.substring(start, open).split(",")) {
                String cssName = selector.trim();
                if (cssName.startsWith(".")) {
                    cssName = cssName.substring(1);
                }
                if (!cssName.isEmpty()) {
                    theme.putClass(cssName, properties);
                }
            }
            start = close + 1;
        }
    }
}
