package dlnamedia;

/** Kind of media pushed to a renderer; each maps to its DIDL-Lite item class. */
public enum MediaType2 {
    VIDEO("object.item.videoItem"),
    AUDIO("object.item.audioItem"),
    IMAGE("object.item.imageItem");

    private final String upnpClass;

    MediaType2(String upnpClass) {
        this.upnpClass = upnpClass;
    }

    public String getUpnpClass() {
        return upnpClass;
    }
}
