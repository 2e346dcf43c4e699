// A stand-in of a device: one TV on this machine, a UPnP media renderer (AVTransport and RenderingControl) that plays the address it is told, as the stack's control points find it.
package org.cybergarage.upnp;

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.ssdp.SSDPPacket;

/**
 * The TV answers from what it was told: the address set (SetAVTransportURI: stopped there), play,
 * pause, stop, seek, the volume, and its state and position, which advances by the clock while it
 * plays. It does not fetch the media, so it knows no duration. It is on until a test switches it
 * off: then it leaves the network (the control points hear it go) and answers nothing.
 */
public final class StandInTv {

    /** A control point that hears the TV come and go. */
    public interface Listener {
        void deviceAdded(Device device);

        void deviceRemoved(Device device);
    }

    /** A UPnP fault (or no answer at all, code 0). */
    public static final class Fault {
        public final int code;
        public final String statusLine;
        public final String description;

        Fault(int code, String statusLine, String description) {
            this.code = code;
            this.statusLine = statusLine;
            this.description = description;
        }
    }

    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    /** The device name code of a standard media renderer. */
    private static final int MEDIA_RENDERER = 1;

    private static final List<String> TRANSPORT_ACTIONS = Arrays.asList("SetAVTransportURI", "Play", "Pause", "Stop",
            "Seek", "GetPositionInfo", "GetTransportInfo", "GetMediaInfo");
    private static final List<String> RENDERING_ACTIONS = Arrays.asList("GetVolume", "SetVolume", "GetMute", "SetMute");

    private static final StandInTv TV = new StandInTv();

    private final Device device = new Device();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private boolean on = true;
    private String uri;
    private String metaData = "";
    private String state = "NO_MEDIA_PRESENT";
    /** The position when the TV last started or stopped moving, and the clock then. */
    private long positionMs;
    private long movingSince;
    private int volume = 30;
    private boolean mute;

    private StandInTv() {
        String uuid = "uuid:5f0c7a52-7e1b-4c1e-9d2a-7374616e6469";
        String announce = "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "LOCATION: http://127.0.0.1:49152/description.xml\r\n"
                + "ST: " + DEVICE_TYPE + "\r\n"
                + "USN: " + uuid + "::" + DEVICE_TYPE + "\r\n\r\n";
        byte[] packet = announce.getBytes(StandardCharsets.UTF_8);
        device.setSSDPPacket(new SSDPPacket(packet, packet.length));
        device.describe("Living room TV", "Stand-in", "Stand-in TV", "Media renderer", MEDIA_RENDERER);
        device.addService(new Service(AV_TRANSPORT, this));
        device.addService(new Service(RENDERING_CONTROL, this));
    }

    public static StandInTv get() {
        return TV;
    }

    public Device getDevice() {
        return device;
    }

    /** Switches the TV on (it announces itself) or off (it leaves; it answers nothing until on again). */
    public void setOn(boolean on) {
        synchronized (this) {
            if (this.on == on) {
                return;
            }
            this.on = on;
            if (!on) {
                uri = null;
                metaData = "";
                state = "NO_MEDIA_PRESENT";
                positionMs = 0;
            }
        }
        for (Listener listener : listeners) {
            if (on) {
                listener.deviceAdded(device);
            } else {
                listener.deviceRemoved(device);
            }
        }
    }

    public synchronized boolean isOn() {
        return on;
    }

    /** A control point starts listening; the TV answers its search while it is on. */
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    // ---- what the TV was told

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getTransportState() {
        return state;
    }

    public synchronized long getPositionMs() {
        return "PLAYING".equals(state) ? positionMs + SystemClock.uptimeMillis() - movingSince : positionMs;
    }

    public synchronized int getVolume() {
        return volume;
    }

    // ---- the renderer's actions

    boolean hasAction(String serviceType, String name) {
        return AV_TRANSPORT.equals(serviceType) ? TRANSPORT_ACTIONS.contains(name)
                : RENDERING_CONTROL.equals(serviceType) && RENDERING_ACTIONS.contains(name);
    }

    /** Runs an action: null when done (its out arguments set in args), else its fault. */
    synchronized Fault post(String serviceType, String name, Map<String, String> args) {
        if (!on) {
            return new Fault(0, "(no answer)", "The device does not answer.");
        }
        if (!hasAction(serviceType, name)) {
            return fault(401, "Invalid Action");
        }
        switch (name) {
            case "SetAVTransportURI":
                uri = args.get("CurrentURI");
                metaData = args.containsKey("CurrentURIMetaData") ? args.get("CurrentURIMetaData") : "";
                positionMs = 0;
                state = "STOPPED";
                return null;
            case "Play":
                if (uri == null) {
                    return fault(701, "Transition not available");
                }
                if (!"PLAYING".equals(state)) {
                    movingSince = SystemClock.uptimeMillis();
                    state = "PLAYING";
                }
                return null;
            case "Pause":
                if (!"PLAYING".equals(state)) {
                    return fault(701, "Transition not available");
                }
                positionMs = getPositionMs();
                state = "PAUSED_PLAYBACK";
                return null;
            case "Stop":
                if (uri == null) {
                    return fault(701, "Transition not available");
                }
                positionMs = 0;
                state = "STOPPED";
                return null;
            case "Seek": {
                String unit = args.get("Unit");
                long target = parseTime(args.get("Target"));
                if (uri == null) {
                    return fault(701, "Transition not available");
                }
                if (!("REL_TIME".equals(unit) || "ABS_TIME".equals(unit)) || target < 0) {
                    return fault(711, "Illegal seek target");
                }
                positionMs = target;
                movingSince = SystemClock.uptimeMillis();
                return null;
            }
            case "GetPositionInfo": {
                String time = formatTime(getPositionMs());
                args.put("Track", uri == null ? "0" : "1");
                args.put("TrackDuration", "00:00:00");
                args.put("TrackMetaData", metaData);
                args.put("TrackURI", uri == null ? "" : uri);
                args.put("RelTime", time);
                args.put("AbsTime", time);
                args.put("RelCount", "2147483647");
                args.put("AbsCount", "2147483647");
                return null;
            }
            case "GetTransportInfo":
                args.put("CurrentTransportState", state);
                args.put("CurrentTransportStatus", "OK");
                args.put("CurrentSpeed", "1");
                return null;
            case "GetMediaInfo":
                args.put("NrTracks", uri == null ? "0" : "1");
                args.put("MediaDuration", "00:00:00");
                args.put("CurrentURI", uri == null ? "" : uri);
                args.put("CurrentURIMetaData", metaData);
                args.put("NextURI", "");
                args.put("NextURIMetaData", "");
                args.put("PlayMedium", "NETWORK");
                args.put("RecordMedium", "NOT_IMPLEMENTED");
                args.put("WriteStatus", "NOT_IMPLEMENTED");
                return null;
            case "GetVolume":
                args.put("CurrentVolume", String.valueOf(volume));
                return null;
            case "SetVolume": {
                int desired;
                try {
                    desired = Integer.parseInt(args.get("DesiredVolume"));
                } catch (NumberFormatException e) {
                    return fault(402, "Invalid Args");
                }
                if (desired < 0 || desired > 100) {
                    return fault(402, "Invalid Args");
                }
                volume = desired;
                return null;
            }
            case "GetMute":
                args.put("CurrentMute", mute ? "1" : "0");
                return null;
            default:
                mute = "1".equals(args.get("DesiredMute")) || "true".equalsIgnoreCase(args.get("DesiredMute"));
                return null;
        }
    }

    private static Fault fault(int code, String description) {
        return new Fault(code, "HTTP/1.1 500 Internal Server Error", description);
    }

    /** "H:MM:SS" (hours of any length, an optional fraction) in milliseconds, or -1. */
    static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            long h = Long.parseLong(parts[0]);
            long m = Long.parseLong(parts[1]);
            double s = Double.parseDouble(parts[2]);
            return (h * 3600 + m * 60) * 1000 + (long) (s * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String formatTime(long ms) {
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
