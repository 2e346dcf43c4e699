/*
 * Adds routes for web-container pages: four URIs each mapped to an activity class name.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerQYContainer implements IRouterTableInitializer {
    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        // Only common_webview also gets a code; its route name matches the last segment of its
        // URI.
        mappingTable.put("100_202", "common_webview");
    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/qy_web_container", "com.iqiyi.webcontainer.interactive.QYWebContainer");
        routerTable.put("iqiyi://router/qy_independent_web_container", "com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer");
        routerTable.put("iqiyi://router/common_webview", "com.iqiyi.webcontainer.commonwebview.CommonWebView");
        routerTable.put("iqiyi://router/online_service_new", "com.iqiyi.webcontainer.commonwebview.CommonOnLineServiceActivity");
    }
}
