/*
 * Subscribes a play-record observer, which immediately receives the current record settings.
 */
package player.config;

public interface RecordConfigRegistrar {

    //*******播放记录********//
    void registerRecordObserver(RecordConfigObserver observer);
}
