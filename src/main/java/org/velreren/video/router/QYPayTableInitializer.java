/*
 * Registers one request code to a payment route URI in the mapping table, and puts that same URI,
 * keyed to an activity class name, in the router table.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class QYPayTableInitializer implements IRouterTableInitializer {

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        mappingTable.put("101_1", "iqiyi://router/interact/qypay");
    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/interact/qypay", "com.iqiyi.pay.vip.activity.SpeakerPayActivity");
    }
}
