/*
 * Implements both table-initializer callbacks with empty bodies, leaving either map it receives
 * without new entries.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class StubTableInitializer implements IRouterTableInitializer {

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {

    }

    @Override
    public void initRouterTable(Map<String, String> routerTable) {

    }
}
