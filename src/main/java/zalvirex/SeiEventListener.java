/*
 * Contract for a listener that is started, receives SEI data and status changes, then released.
 */
package zalvirex;

public interface SeiEventListener {
    void start();

    void setEventCallback(SportLiveCallback callback);

    void onStatusChanged(String status, boolean b);

    void onSeiEventCome(int streamIdx, byte[] data, int dataLen, String type);

    void release();
}
