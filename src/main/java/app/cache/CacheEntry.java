package app.cache;

/**
 * 缓存数据条目模型
 */
public class CacheEntry {
    /**
     * The timestamp is set by ByteCache from System.currentTimeMillis() when the entry is stored.
     */
    private byte[] data;
    private long timestamp;
    private String key;

    public CacheEntry(String key, byte[] data, long timestamp) {
        this.key = key;
        this.data = data;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
