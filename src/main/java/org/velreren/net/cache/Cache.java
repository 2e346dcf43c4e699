package org.velreren.net.cache;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A store of response bodies by key.
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    /** One cached response. */
    class Entry {
        public byte[] data;
        public String etag;
        /** Last-Modified time of the response, in milliseconds. */
        public long lastModified;
        public long serverDate;
        /** The entry may be used without asking the network until this time. */
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
        public Map<String, List<String>> multiHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
