package solvatec;

import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

import org.cybergarage.upnp.Device;

import dlna.avtransport.ActionType;
import dlna.avtransport.StateVariable;
import dlnamedia.MediaType2;
import dmrmodel.ActionResult;

/** Helpers of the renderer controllers: device checks, argument tables and stock results. */
class ActivityObserver {

    private static final String RENDERER_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    // Makers named by the controllers of the other DMR package (limited set, push after stop).
    private static final String LIMITED_MAKER = "Hisense";
    private static final String COMPAT_PUSH_MAKER = "Sony";
    private static final Pattern POSITION = Pattern.compile("\\d{1,3}:[0-5]\\d:[0-5]\\d(\\.\\d+)?");

    static final ActionResult successResult = new ActionResult(ActionResult.SUCCESS, "");

    private ActivityObserver() {
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A device that announces itself as a UPnP media renderer. */
    static boolean isStdDmrDevice(Device device) {
        if (device == null) {
            return false;
        }
        String type = device.getDeviceType();
        return type != null && type.startsWith(RENDERER_TYPE);
    }

    /** A renderer that takes only a subset of the actions (the limited-support maker's sets). */
    static boolean isLimitedDmrDevice(Device device) {
        return isStdDmrDevice(device) && containsIgnoreCase(device.getManufacture(), LIMITED_MAKER);
    }

    /** The renderer exposes an AVTransport service, so a URI can be set on it directly. */
    static boolean supportsDirectPush(Device device) {
        return device != null && device.getService(AV_TRANSPORT) != null;
    }

    static boolean isCompatPushManufacturer(String manufacturer) {
        return manufacturer != null && manufacturer.equalsIgnoreCase(COMPAT_PUSH_MAKER);
    }

    static boolean isCompatPushVendor(String manufacturer) {
        return manufacturer != null && manufacturer.toLowerCase(Locale.ROOT).startsWith(COMPAT_PUSH_MAKER.toLowerCase(Locale.ROOT));
    }

    static boolean isCompatPushBrand(String manufacturer) {
        return containsIgnoreCase(manufacturer, COMPAT_PUSH_MAKER);
    }

    /** A renderer still loading (TRANSITIONING) is not pushed to; the push waits like for PLAYING. */
    static boolean skipPushWhileTransitioning() {
        return true;
    }

    private static boolean containsIgnoreCase(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** "H:MM:SS" (optionally with fractions), as AVTransport positions are written. */
    static boolean isPositionString(String position) {
        return position != null && POSITION.matcher(position).matches();
    }

    static ActionResult unsupportedActionResult(ActionType action) {
        return new ActionResult(400001, "Unsupported action:" + action);
    }

    static ActionResult invalidArgumentResult(String message) {
        return new ActionResult(500011, message);
    }

    static Hashtable<StateVariable, String> defaultArguments() {
        Hashtable<StateVariable, String> args = new Hashtable<StateVariable, String>();
        args.put(StateVariable.InstanceID, "0");
        return args;
    }

    static Hashtable<StateVariable, String> playArguments() {
        Hashtable<StateVariable, String> args = defaultArguments();
        args.put(StateVariable.Speed, "1");
        return args;
    }

    static Hashtable<StateVariable, String> getVolumeArguments() {
        Hashtable<StateVariable, String> args = defaultArguments();
        args.put(StateVariable.Channel, "Master");
        return args;
    }

    static Hashtable<StateVariable, String> setVolumeArguments(int volume) {
        Hashtable<StateVariable, String> args = getVolumeArguments();
        args.put(StateVariable.DesiredVolume, String.valueOf(volume));
        return args;
    }

    static Hashtable<StateVariable, String> seekArguments(String position) {
        Hashtable<StateVariable, String> args = defaultArguments();
        args.put(StateVariable.Unit, "REL_TIME");
        args.put(StateVariable.Target, position);
        return args;
    }

    static Hashtable<StateVariable, String> fallbackSeekArguments(String position) {
        Hashtable<StateVariable, String> args = defaultArguments();
        args.put(StateVariable.Unit, "ABS_TIME");
        args.put(StateVariable.Target, position);
        return args;
    }

    /** The URI with DIDL-Lite metadata naming its title and item class. */
    static Hashtable<StateVariable, String> pushUrlArguments(String url, String title, MediaType2 mediaType,
                                                             String manufacturer) {
        Hashtable<StateVariable, String> args = defaultArguments();
        args.put(StateVariable.CurrentURI, url);
        args.put(StateVariable.CurrentURIMetaData, "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>" + escape(title) + "</dc:title>"
                + "<upnp:class>" + mediaType.getUpnpClass() + "</upnp:class>"
                + "<res>" + escape(url) + "</res></item></DIDL-Lite>");
        return args;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
