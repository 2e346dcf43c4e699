/*
 * Sends cast analytics events as pingbacks. sendCastPingback and sendEventPingback each fill a
 * fresh HashMap and hand it to sendPingbackParams. That method picks the endpoint from a
 * CastChannel, applies the optional force_send flag, copies the entries through addParams and
 * sends. deliverFirstDeviceFound converts a discovered device's numeric type with mapDeviceType
 * and reports it as an event. sendCastPingback, sendEventPingback, sendPingbackParams and
 * addParams catch exceptions inside their bodies, rethrowing them only when DebugLog reports a
 * debug build and otherwise printing the stack trace.
 */
package app.cast;

import com.velreren.baselib.utils.StringUtils;

import hessian.Qimo;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

import app.player2.DlanPlayDataCenter;

public class DlanPingback {

    /**
     * Reports a cast result on the CAST channel, with lastId sent under "result". qimo must not be
     * null, since its type, album id and tv id are read directly. Push source and stream come from
     * the shared DlanPlayDataCenter and stay empty when it or its current Qimo is null.
     */
    public static void sendCastPingback(int res, String errorCode, String errorDesc, String emptyString, String na, Qimo qimo, String action, String lastId) {
        try {
            DlanPlayDataCenter center = DlanPlayDataCenter.getInstance();
            String pushSource = "";
            String streamId = "";
            if (center != null) {
                pushSource = center.getPushSource();
                if (center.getQimo() != null) {
                    // The stream comes from the resolution of the data center's own Qimo, not from
                    // the qimo argument.
                    streamId = String.valueOf(DlanPlayDataCenter.mapRateToVutDefault(center.getQimo().getResolution()));
                }
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("xytp", "3");
            params.put("psdetp", "2");
            params.put("result", lastId);
            params.put("ec", "1");
            params.put("ecd", errorCode);
            params.put("errordesc", errorDesc);
            params.put("ma", emptyString);
            params.put("na", na);
            params.put("type", qimo.getCtype());
            params.put("aid", qimo.getAlbum_id());
            params.put("qpid", qimo.getTv_id());
            params.put("action", action);
            params.put("t", "2ndscreen_050909");

            params.put("pushsource", pushSource);
            params.put("stream", streamId);

            params.put("tvType", "0");

            sendPingbackParams(CastChannel.CAST, params);

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * A null device is only logged. Otherwise event type 21 goes to CAST_ALT with the mapped code
     * as rpage and "srcDevice" as block; for example, a device of type 2 is reported with rpage
     * "5".
     */
    public static void deliverFirstDeviceFound(QimoDevicesDesc device) {
        if (device == null) {
            DebugLog.w("DlanPingbackUtils", "deliverFirstDeviceFound # device is null!");
            return;
        }

        String type = mapDeviceType(device.type);
        sendEventPingback(CastChannel.CAST_ALT, 21, null, type, "srcDevice", "");
    }

    // Maps the device type to the code reported in pingbacks
    private static String mapDeviceType(int type) {
        // Raw types collapse into shared codes: 1, 2 and 5 give "5", 3 and 6 give "6", 4 and 9
        // give "7", 7 gives "3", 8 gives "8" and anything else gives "-1".
        switch (type) {
            case 3:
            case 6:
                return "6";
            case 2:
            case 1:
            case 5:
                return "5";
            case 8:
                return "8";
            case 4:
            case 9:
                return "7";
            case 7:
                return "3";
            default:
                return "-1";
        }
    }


    /**
     * A null pingback or map makes this a no-op; entries are added in HashMap iteration order,
     * which is unspecified.
     */
    private static void addParams(Pingback pingback, HashMap<String, String> params) {
        if (pingback == null || params == null) {
            return;
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pingback.addParam(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Stamps the event with the current time in milliseconds and the type ty. position and block
     * are added only for non-null pi and pbid, rpage only for a non-empty pu, and rseat always,
     * even when ra is null. Only the first mcnt value is sent.
     */
    public static void sendEventPingback(CastChannel channel, int ty, String pi, String pu, String pbid, String ra, String... mcnt) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("stime", "" + System.currentTimeMillis());
            if (pi != null) {
                params.put("position", pi);
            }
            if (!StringUtils.isEmpty(pu)) {
                params.put("rpage", pu);
            }
            if (pbid != null) {
                params.put("block", pbid);
            }
            params.put("rseat", ra);
            params.put("t", "" + ty);
            if (mcnt != null && mcnt.length != 0) {
                params.put("mcnt", mcnt[0]);
            }
            sendPingbackParams(channel, params);

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public static void sendPingbackParams(CastChannel channel, HashMap<String, String> pingbackParams) {
        try {
            if (pingbackParams == null) {
                DebugLog.w("DlanPingbackUtils", " sendPingback pingbackParams is null ");
                return;
            }
            Pingback pingback = null;

            // The endpoint is chosen by ordinal: CAST_ALT and CAST each have their own
            // instant-pingback URL.
            if (channel != null && channel.ordinal() == CastChannel.CAST_ALT.ordinal()) {
                pingback = org.velreren.android.pingback.Pingback.instantPingback()
                        .initUrl("http://pingback.example/v5/alt/act?");
            } else if (channel.ordinal() == CastChannel.CAST.ordinal()) {
                pingback = org.velreren.android.pingback.Pingback.instantPingback()
                        .initUrl("http://pingback.example/v5/mbd/sjzs?");
            }

            // force_send is a control flag rather than a report field. The value "true" marks the
            // pingback guaranteed, and the key is always removed before copying, which also
            // changes the caller's map.
            if (pingbackParams.containsKey("force_send")) {
                String forceSend = pingbackParams.get("force_send");
                if (!StringUtils.isNullOrEmpty(forceSend) && forceSend.equals("true")) {
                    pingback.setGuaranteed(true);
                }
                pingbackParams.remove("force_send");
            }
            addParams(pingback, pingbackParams);
            pingback.send();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * sendCastPingback always uses CAST and deliverFirstDeviceFound uses CAST_ALT;
     * sendEventPingback takes whichever channel its caller passes.
     */
    public enum CastChannel {
        CAST_ALT,
        CAST
    }
}
