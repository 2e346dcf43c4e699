package iz;

/** Base url of the codec config request, as the host sets it. */
public class VCodecConfigHolder {
    public static String baseUrl = "";
}
