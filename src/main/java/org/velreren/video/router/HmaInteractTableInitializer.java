/*
 * Adds two route URIs to the router table, each keyed to an activity class name held as a string,
 * and leaves the mapping table untouched.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class HmaInteractTableInitializer implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/hma_interact/player", "com.velreren.video.speaker.activity.PlayerActivity");
        routerTable.put("iqiyi://router/hma_interact/minidram", "org.velreren.speaker.activity.VerticalPlayerActivity");
    }

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {

    }
}
