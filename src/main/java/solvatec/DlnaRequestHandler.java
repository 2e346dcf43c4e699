/*
 * Handles a JSON command whose top-level Flavor is DLNA. It picks a controller for the target
 * device through DmrControllerFactory and maps the Action name inside Content to the matching
 * controller call. Parameters for the media, seek and volume commands come from
 * ActionType.parseArguments as a list that is read by position.
 */
package solvatec;

import java.util.Vector;

import org.cybergarage.upnp.Device;
import org.json.JSONObject;

import dlnamedia.MediaType2;
import dlna.avtransport.ActionType;
import dmrmodel.ActionResult;

/**
 * DLNA相关请求处理类
 *
 */
public class DlnaRequestHandler {
    /**
     * Returns true only for parseable JSON whose Flavor equals "DLNA", ignoring case. Empty input,
     * bad JSON or a missing Flavor give false.
     */
    public static boolean isDlnaRequest(String json) {
        if (ActivityObserver.isEmpty(json))
            return false;

        boolean is = false;
        try {
            JSONObject jsonObj = new JSONObject(json);

            is = "DLNA"
                    .equalsIgnoreCase(jsonObj.optString("Flavor"));
        } catch (Exception e) {
            return false;
        }

        if (!is)
            return false;

        return true;
    }

    public static ActionResult handleRequest(
            Device targetDmr, String requestJson) {
        // Code 200015 is the shared answer for empty input, JSON that does not parse, a missing
        // Content object, or a Flavor other than DLNA. getJSONObject throws when Content is
        // absent, and the catch turns that into this result.
        ActionResult res = new ActionResult(200015, "");
        if (ActivityObserver.isEmpty(requestJson)) {
            return res;
        }

        JSONObject contentJsonObj;
        try {
            JSONObject butterJsonObj = new JSONObject(requestJson);
            contentJsonObj = butterJsonObj.getJSONObject("Content");

            if (contentJsonObj == null) {
                return res;
            }

            String flavor = butterJsonObj
                    .optString("Flavor");
            if (!"DLNA".equalsIgnoreCase(flavor)) {
                return res;
            }
        } catch (Exception e) {
            return res;
        }

        // A null controller means the factory matched no device kind, and it gives code 200000.
        BaseDmrController controller = DmrControllerFactory.create(targetDmr);
        if (controller == null)
            return new ActionResult(200000, "");
        ActionType type;
        String actionName = contentJsonObj.optString("Action");
        try {
            // valueOf needs the exact constant name, including case. A missing Action reads as the
            // empty string from optString and, like any unknown name, throws and returns 200014.
            type = ActionType.valueOf(actionName);
        } catch (Exception e) {
            return new ActionResult(200014
                    , "Invalid function name:" + actionName);
        }
        switch (type) {
            case GETMEDIADURATION:
                return controller.getDuration();

            case GETMEDIAURI:
                return controller.getMediaUri();

            case GETPOSITION:
                return controller.getPosition();

            case GETTRANSPORTSTATE:
                return controller.getTransportState();

            case GETVOLUME:
                return controller.getVolume();

            case PAUSE:
                return controller.pause();

            case PLAY:
                return controller.play();

                case STOP:
                return controller.stop();

            case PLAYMEDIA: {
                Vector<String> paramList =
                        ActionType.parseArguments(type, contentJsonObj);
                if (paramList == null) {
                    return ActivityObserver.missingArgumentsResult("Play Media without Arguments.");
                }
                // Index 0 is the URL, 1 the title and 2 the media type text, which is the same
                // layout PUSHURL uses below.
                MediaType2 dlnaMediaType =
					ActivityObserver.parseMediaType(paramList.get(2));
                return controller
                        .playMedia(paramList.get(0), paramList.get(1), dlnaMediaType);
            }

            case PUSHURL: {
                Vector<String> paramList =
                        ActionType.parseArguments(type, contentJsonObj);
                if (paramList == null) {
                    return ActivityObserver.missingArgumentsResult("Push Url without Arguments.");
                }
                MediaType2 dlnaMediaType =
                        ActivityObserver.parseMediaType(paramList.get(2));
                return controller
                        .pushUrl(paramList.get(0), paramList.get(1), dlnaMediaType);
            }

            case SEEK: {
                Vector<String> paramList =
                        ActionType.parseArguments(type, contentJsonObj);
                if (paramList == null) {
                    return ActivityObserver.missingArgumentsResult("Seek without Arguments.");
                }

                // The raw value is converted here and checked again by seek through
                // isPositionString before anything is sent.
                String position = ActivityObserver.toPositionString(paramList.get(0));
                return controller.seek(position);
            }

            case SETVOLUME: {
                Vector<String> paramList =
                        ActionType.parseArguments(type, contentJsonObj);
                if (paramList == null) {
                    return ActivityObserver.missingArgumentsResult("Set Volume without Arguments.");
                }

                // The parsed value goes to setVolume, which rejects anything outside 0 to 100.
                int oldVolume = ActivityObserver.parseVolume(paramList.get(0));
                return controller.setVolume(oldVolume);
            }

            default: {
                // Reached for any ActionType constant without its own case above, and reports that
                // constant's name with code 200013.
                return new ActionResult(
                        200013,
                        "Unknow function name:" + type.name());
            }
        }
    }
}
