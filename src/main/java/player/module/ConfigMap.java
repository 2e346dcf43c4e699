/*
 * Shares one mutable global string map; it starts null, so check before use.
 */
package player.module;

import java.util.HashMap;

public class ConfigMap {

    public static HashMap<String, String> configMap;
}
