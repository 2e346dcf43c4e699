/*
 * Registers account-page routes into two tables supplied by the router. The mapping table links
 * code strings to a route name, and the router table links router URIs to activity class names.
 * All fifteen codes here map to the single name "passport". Two URIs, the plain and the "lite"
 * one, lead to different activities. Each put replaces any entry already held under the same key.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializer implements IRouterTableInitializer {
    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        mappingTable.put("103_101", "passport");
        mappingTable.put("103_115", "passport");
        mappingTable.put("103_121", "passport");
        mappingTable.put("103_126", "passport");
        mappingTable.put("103_125", "passport");
        mappingTable.put("103_129", "passport");
        mappingTable.put("100_408", "passport");
        mappingTable.put("100_409", "passport");
        mappingTable.put("103_132", "passport");
        mappingTable.put("103_133", "passport");
        mappingTable.put("103_119", "passport");
        mappingTable.put("103_145", "passport");
        mappingTable.put("103_134", "passport");
        mappingTable.put("103_158", "passport");
        mappingTable.put("103_159", "passport");
    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        // The plain and lite URIs are separate keys, so each keeps its own activity.
        routerTable.put("iqiyi://router/passport/lite", "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        routerTable.put("iqiyi://router/passport", "org.velreren.android.video.ui.account.PhoneAccountActivity");
    }
}
