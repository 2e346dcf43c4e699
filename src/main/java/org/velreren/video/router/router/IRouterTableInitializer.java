package org.velreren.video.router.router;

import java.util.Map;

/**
 * Fills the router's tables: registry ids to router paths, and router URLs to activity class names.
 */
public interface IRouterTableInitializer {
    void initMappingTable(Map<String, String> mappingTable);

    void initRouterTable(Map<String, String> routerTable);
}
