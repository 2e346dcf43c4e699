/*
 * Registers two request codes, both pointing at the VIP half-web route. It also puts two half-web
 * route URIs, each keyed to an activity class name, in the router table.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class VipWebTableInitializer implements IRouterTableInitializer {

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {

        mappingTable.put("100_1000", "iqiyi://router/interact/viphalfwebcontainer");
        mappingTable.put("100_1004", "iqiyi://router/interact/viphalfwebcontainer");
    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {

        // No request code in this file's mapping table points at this route.
        routerTable.put("iqiyi://router/interact/halfwebcontainer", "com.iqiyi.vipmarket.activity.HalfWebActivity");
        routerTable.put("iqiyi://router/interact/viphalfwebcontainer", "com.iqiyi.vipmarket.activity.VipPointPayWebActivity");
    }
}
