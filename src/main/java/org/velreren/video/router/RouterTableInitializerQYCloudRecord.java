/*
 * Adds one code entry and one URI entry for the cloud play-record page. The route name equals the
 * URI's path after "router/".
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerQYCloudRecord implements IRouterTableInitializer {
    @Override
    public void initMappingTable(Map<String, String> mappingTable) {
        mappingTable.put("100_419", "cloud_record/play_record");
    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/cloud_record/play_record", "org.velreren.video.PhoneCloudRecordActivity");
    }
}
