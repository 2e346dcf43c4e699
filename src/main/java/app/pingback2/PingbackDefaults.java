/*
 * Sets r_switch and inittype to "0" in a given stat map, overwriting any values already there.
 */
package app.pingback2;

import java.util.HashMap;

import org.velreren.speaker.util.StringUtils2;

public class PingbackDefaults {

    public static void fillDefaultParams(HashMap<String, String> statMap) {
        if(statMap == null){
            statMap=new HashMap<>();
        }
        statMap.put("r_switch","0");
        statMap.put("inittype","0");
    }
}
