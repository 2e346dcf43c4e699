package record;

import app.playerlog.PlayerLogger;

/**
 * Play records the player reports while a video plays (code 1) or on a play alert (code 3), as
 * a log trail per player instance.
 */
public final class PlayerRecordManager {

    private PlayerRecordManager() {
    }

    /** What one report says about the video: its id, where it was started from, and when. */
    public static class PlayRecord {
        public String tvId;
        public String fromType;
        public String fromSubType;
        public String s2;
        public String s3;
        public String ve;
        public String timestamp;

        @Override
        public String toString() {
            return "PlayRecord{tvId=" + tvId + ", fromType=" + fromType + ", fromSubType=" + fromSubType
                    + ", s2=" + s2 + ", s3=" + s3 + ", ve=" + ve + ", timestamp=" + timestamp + "}";
        }
    }

    /** A null record (no player info yet) is not reported. */
    public static void notifyPlayRecord(String instanceId, PlayRecord record, int code) {
        if (record == null) {
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK", "{Id:" + instanceId + "} {PlayerRecordManager}", " code=", code, " ", record);
    }
}
