/*
 * Process-wide cache that maps string ids to string data in a fixed array of 20 slots. count is
 * the next slot to write and wraps modulo 20, so the 21st distinct insert goes to slot 0 and
 * replaces the first entry. An id that is already stored is not inserted again, so its first data
 * stays. The public methods are synchronized and share the array; indexOf relies on its callers
 * holding that lock.
 */
package ads.tunnel;

public class TunnelDataCache {
    private int count = 0;
    private TunnelEntry[] entries = new TunnelEntry[20];

    public static class TunnelEntry {
        public String data;
        public String id;

        TunnelEntry(String entryId, String entryData) {
            this.id = entryId;
            this.data = entryData;
        }
    }

    private enum InstanceHolder {
        singletonFactory;
        
        private TunnelDataCache instance = null;

        InstanceHolder() {
            this.instance = new TunnelDataCache();
        }

        public TunnelDataCache get() {
            return this.instance;
        }
    }

    private int indexOf(String id) {
        try {
            // the array is used as a ring buffer, so every slot is searched
            for (int i = 0; i < this.entries.length; i++) {
                TunnelEntry entry = this.entries[i];
                if (entry != null && id.equals(entry.id)) {
                    return i;
                }
            }
        } catch (Exception ex) {
            CupidLog.error(ex.toString());
        }
        return -1;
    }

    public static TunnelDataCache getInstance() {
        return InstanceHolder.singletonFactory.get();
    }

    /**
     * Returns "" both for an empty id and for an id that is not cached, so callers cannot tell the
     * two cases apart.
     */
    public synchronized String getTunnelData3(String id) {
        if (!AdsUtils.isNotEmpty(id)) {
            return "";
        }
        int index = indexOf(id);
        CupidLog.debug("getTunnelData(): " + hashCode() + ", " + id + ", index: " + index);
        return index > -1 ? this.entries[index].data : "";
    }

    public synchronized void insertTunnelData2(String id, String data) {
        if (!AdsUtils.isNotEmpty(id) || !AdsUtils.isNotEmpty(data)) {
            CupidLog.debug("insertTunnelData(): id or data is empty!");
        } else {
            CupidLog.debug("insertTunnelData(): " + hashCode() + ", " + id);
            if (indexOf(id) < 0) {
                try {
                    // count always stays within 0..19, so this index is in bounds, and the write
                    // overwrites whatever entry held the slot.
                    this.entries[this.count] = new TunnelEntry(id, data);
                    this.count = (this.count + 1) % 20;
                } catch (Exception ex) {
                    CupidLog.error(ex.toString());
                }
            }
        }
    }

    private TunnelDataCache() {
    }
}
