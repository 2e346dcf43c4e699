/*
 * Runs every table initializer against one shared map, one method for the request-code mapping and
 * one for route-to-class entries. Both methods call the initializers in the same order.
 */
package org.velreren.video.router;

import java.util.Map;

public class RouterTables {

    /**
     * Each call makes a new initializer instance and writes into the same map. If two initializers
     * put the same key, the later call's value wins; the empty initializers add nothing.
     */
    public static void initAllMappingTables(Map<String, String> mappingTable) {

        new PassportTableInitializer().initMappingTable(mappingTable);
        new QYPayTableInitializer().initMappingTable(mappingTable);
        new VipWebTableInitializer().initMappingTable(mappingTable);
        new StubTableInitializer().initMappingTable(mappingTable);
        new BlankTableInitializer().initMappingTable(mappingTable);
        new HmaInteractTableInitializer().initMappingTable(mappingTable);
        new RouterTableInitializerQYContainer().initMappingTable(mappingTable);
        new RouterTableInitializerQYCloudRecord().initMappingTable(mappingTable);
    }

    public static void initAllRouterTables(Map<String, String> routerTable) {

        new PassportTableInitializer().initRouterTable(routerTable);
        new QYPayTableInitializer().initRouterTable(routerTable);
        new VipWebTableInitializer().initRouterTable(routerTable);
        new StubTableInitializer().initRouterTable(routerTable);
        new BlankTableInitializer().initRouterTable(routerTable);
        new HmaInteractTableInitializer().initRouterTable(routerTable);
        new RouterTableInitializerQYContainer().initRouterTable(routerTable);
        new RouterTableInitializerQYCloudRecord().initRouterTable(routerTable);
    }
}
