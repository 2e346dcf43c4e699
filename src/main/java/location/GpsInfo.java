package location;

/**
 * A position as the statistics SDK takes it; empty strings when the position is not known.
 */
public class GpsInfo {

    public final String latitude;
    public final String longitude;

    public GpsInfo(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
