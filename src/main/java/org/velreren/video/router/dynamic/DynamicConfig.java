package org.velreren.video.router.dynamic;

import java.util.List;
import java.util.Map;

/**
 * A route delivered by the server: its scheme, the activity that opens it, the registry ids that
 * lead to it and how registry parameters become intent extras.
 */
public class DynamicConfig {
    public String scheme;
    public String activity;
    public List<Registry> registry;
    public Map<String, ParamMapping> mapping;

    /** A registry id: biz_id and biz_sub_id. */
    public static class Registry {
        public String biz_id;
        public String biz_sub_id;
    }

    /** The extra that a registry parameter becomes, and its type ("int", "string", ...). */
    public static class ParamMapping {
        public String intent_param;
        public String type;
    }
}
