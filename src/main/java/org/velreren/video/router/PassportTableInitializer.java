/*
 * Fills both lookup maps for account screens. Request codes in the mapping table point to one of
 * two route URIs, and the router table keys those same two URIs to activity class names.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class PassportTableInitializer implements IRouterTableInitializer {

    /**
     * Keys are code strings with two parts joined by an underscore. All keys here are distinct, so
     * no put in this method overwrites another, but a later initializer writing the same key into
     * this map would replace the value.
     */
    @Override
    public void initMappingTable(Map<String, String> mappingTable) {

        //Passport相关 requestType到路由的映射
        mappingTable.put("103_101", "iqiyi://router/passport");
        mappingTable.put("103_115", "iqiyi://router/passport");
        mappingTable.put("103_121", "iqiyi://router/passport");
        mappingTable.put("103_126", "iqiyi://router/passport");
        mappingTable.put("103_125", "iqiyi://router/passport");
        mappingTable.put("103_129", "iqiyi://router/passport");
        mappingTable.put("100_408", "iqiyi://router/passport");
        mappingTable.put("100_409", "iqiyi://router/passport");
        mappingTable.put("103_132", "iqiyi://router/passport");
        mappingTable.put("103_133", "iqiyi://router/passport");
        mappingTable.put("103_119", "iqiyi://router/passport");
        mappingTable.put("103_145", "iqiyi://router/passport");
        mappingTable.put("103_134", "iqiyi://router/passport");
        mappingTable.put("103_158", "iqiyi://router/passport");
        mappingTable.put("103_159", "iqiyi://router/passport");

        mappingTable.put("103_502", "iqiyi://router/passport");

        mappingTable.put("103_500", "iqiyi://router/passport/lite");
        mappingTable.put("103_501", "iqiyi://router/passport/lite");
        mappingTable.put("103_503", "iqiyi://router/passport/lite");
        mappingTable.put("103_504", "iqiyi://router/passport/lite");
    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {

        routerTable.put("iqiyi://router/passport", "org.velreren.android.video.ui.account.PhoneAccountActivity");
        routerTable.put("iqiyi://router/passport/lite", "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
    }
}
