package com.iqiyi.dynamic.component.parser.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.iqiyi.dynamic.component.hook.ResourcesCompat;
import com.iqiyi.dynamic.component.util.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a component apk's manifest for its activities, receivers, services and providers with
 * their intent filters (which the package manager's archive info leaves out). A manifest that
 * cannot be read gives empty lists.
 */
public class ManifestParser {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public final List<ComponentBean> activities = new ArrayList<>();
    public final List<ComponentBean> receivers = new ArrayList<>();
    public final List<ComponentBean> services = new ArrayList<>();
    public final List<ComponentBean> providers = new ArrayList<>();

    public ManifestParser(Context context, String apkPath) {
        XmlResourceParser parser = null;
        try {
            AssetManager assets = AssetManager.class.newInstance();
            int cookie = ResourcesCompat.addAssetPath(assets, apkPath);
            if (cookie == 0) {
                return;
            }
            parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
            parse(parser);
        } catch (Exception e) {
            Logger.t("ManifestParser", e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    private void parse(XmlResourceParser parser) throws Exception {
        String packageName = null;
        ComponentBean current = null;
        IntentFilter filter = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("manifest".equals(tag)) {
                    packageName = parser.getAttributeValue(null, "package");
                } else if ("activity".equals(tag) || "activity-alias".equals(tag)) {
                    current = newBean(parser, packageName, activities);
                } else if ("receiver".equals(tag)) {
                    current = newBean(parser, packageName, receivers);
                } else if ("service".equals(tag)) {
                    current = newBean(parser, packageName, services);
                } else if ("provider".equals(tag)) {
                    current = newBean(parser, packageName, providers);
                } else if ("intent-filter".equals(tag) && current != null) {
                    filter = new IntentFilter();
                    current.intentFilters.add(filter);
                } else if (filter != null) {
                    readFilterEntry(parser, tag, filter);
                }
            } else if (event == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("intent-filter".equals(tag)) {
                    filter = null;
                } else if ("activity".equals(tag) || "activity-alias".equals(tag) || "receiver".equals(tag)
                        || "service".equals(tag) || "provider".equals(tag)) {
                    current = null;
                }
            }
        }
    }

    private static ComponentBean newBean(XmlResourceParser parser, String packageName, List<ComponentBean> list) {
        String name = parser.getAttributeValue(ANDROID_NS, "name");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        ComponentBean bean = new ComponentBean();
        bean.className = fullClassName(packageName, name);
        list.add(bean);
        return bean;
    }

    private static void readFilterEntry(XmlResourceParser parser, String tag, IntentFilter filter) {
        if ("action".equals(tag)) {
            String action = parser.getAttributeValue(ANDROID_NS, "name");
            if (action != null) {
                filter.addAction(action);
            }
        } else if ("category".equals(tag)) {
            String category = parser.getAttributeValue(ANDROID_NS, "name");
            if (category != null) {
                filter.addCategory(category);
            }
        } else if ("data".equals(tag)) {
            String scheme = parser.getAttributeValue(ANDROID_NS, "scheme");
            if (scheme != null) {
                filter.addDataScheme(scheme);
            }
            String host = parser.getAttributeValue(ANDROID_NS, "host");
            if (host != null) {
                filter.addDataAuthority(host, parser.getAttributeValue(ANDROID_NS, "port"));
            }
            String path = parser.getAttributeValue(ANDROID_NS, "path");
            if (path != null) {
                filter.addDataPath(path, android.os.PatternMatcher.PATTERN_LITERAL);
            }
            String prefix = parser.getAttributeValue(ANDROID_NS, "pathPrefix");
            if (prefix != null) {
                filter.addDataPath(prefix, android.os.PatternMatcher.PATTERN_PREFIX);
            }
            String pattern = parser.getAttributeValue(ANDROID_NS, "pathPattern");
            if (pattern != null) {
                filter.addDataPath(pattern, android.os.PatternMatcher.PATTERN_SIMPLE_GLOB);
            }
            String mimeType = parser.getAttributeValue(ANDROID_NS, "mimeType");
            if (mimeType != null) {
                try {
                    filter.addDataType(mimeType);
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    Logger.t("ManifestParser", e);
                }
            }
        }
    }

    /** ".Foo" and "Foo" are relative to the manifest's package. */
    private static String fullClassName(String packageName, String name) {
        if (name.startsWith(".")) {
            return packageName + name;
        }
        if (name.indexOf('.') < 0 && packageName != null) {
            return packageName + "." + name;
        }
        return name;
    }
}
