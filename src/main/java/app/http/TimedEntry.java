/*
 * Holds a name, a timestamp and a byte of flags; only the timestamp can be read or changed after
 * construction.
 */
package app.http;

public class TimedEntry {
   private String name;
   private long timestamp;
   private byte flags;
   public TimedEntry() { name = null; timestamp = 0; flags = 0x0; }
   public long getTimestamp() {
      return timestamp;
   }
   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public TimedEntry(String name, long timestamp, byte flags) {
      this.name = name;
      this.timestamp = timestamp;
      this.flags = flags;
   }
}
