package org.velreren.basecard.v3.data;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer to the online layout check: which dynamic layouts are out of date, where to fetch
 * them from, and the timestamp of the layout set.
 */
public class OnlineLayoutCheckData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 0 means the server sent no data.
     */
    public int status;
    /**
     * Kept as a string; compared as a number by the layout facade.
     */
    public String timestamp;
    public String baseUrl;
    public List<Item> needUpdateItems;

    /**
     * One layout to update, requested as name_version.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String version;
    }
}
