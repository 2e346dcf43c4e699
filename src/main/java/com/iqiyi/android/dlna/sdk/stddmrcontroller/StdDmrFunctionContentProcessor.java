/*
 * Parses JSON commands and dispatches them to a renderer controller. isStdDmrCommand only tests
 * for a DLNA flavor. processFunctionContent also reads the Content object, picks a controller
 * through the factory, maps its Action string to a FUNCTION constant and calls the matching
 * controller method, parsing arguments for push, play media, seek and volume.
 */
package com.iqiyi.android.dlna.sdk.stddmrcontroller;

import com.iqiyi.android.dlna.sdk.controlpoint.MediaType;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.data.ActionResult;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.enums.FUNCTION;

import java.util.Vector;

import org.cybergarage.upnp.Device;
import org.json.JSONObject;

public class StdDmrFunctionContentProcessor {

	public static boolean isStdDmrCommand(String command) {
		if (Util.isEmpty(command)) {
			return false;
		}
		boolean isDlnaFlavor = false;
		try {
			// Any parse error, including non-JSON text, yields false; a missing Flavor becomes an
			// empty string and also fails the match.
			isDlnaFlavor = "DLNA".equalsIgnoreCase(new JSONObject(command).optString("Flavor"));
		} catch (Exception e) {
			return false;
		}
		if (!isDlnaFlavor) {
			return false;
		}
		return true;
	}
	
	public static ActionResult processFunctionContent(Device targetDlnaDevice,String functionContent){
		// Code 10015 with an empty message is the shared result for empty, unparsable or non-DLNA
		// content.
		ActionResult actionResult = new ActionResult(10015, "");
		// Check the function content.
		if (Util.isEmpty(functionContent)) {
			return actionResult;
		}
		// Check the command flavor content.
		JSONObject dlnaTag = null;
		try {
			JSONObject functionCommand = new JSONObject(functionContent);
			// Get the command dlna tag content.
			dlnaTag = functionCommand.getJSONObject("Content");
			if (dlnaTag==null) {
				return actionResult;
			}
			if (!"DLNA".equalsIgnoreCase(functionCommand.optString("Flavor"))) {
				return actionResult;
			}
		} catch (Exception e) {
			return actionResult;
		}

		StdDmrController stdDmrController = StdDmrControllerFactory.getStdDmrControllerByDevice(targetDlnaDevice);
		if (stdDmrController==null) {
			// No matching controller for the device is reported with 10001, the same code the
			// action processor uses for a rejected device.
			return new ActionResult(10001, "");
		}
		String action = dlnaTag .optString("Action");
		FUNCTION functionName = null;
		try {
			// valueOf is case sensitive and throws for unknown or empty names, giving 10014; for
			// example, an Action of "play" fails while "PLAY" matches.
			functionName = FUNCTION.valueOf(action);
		} catch (Exception e) {
			return new ActionResult(10014, "Invalid function name:"+action);
		}
		switch (functionName) {
		case PLAY:
			return stdDmrController.play();
		case STOP:
			return stdDmrController.stop();
		case PAUSE:
			return stdDmrController.pause();
		case PUSHURL:
			Vector<String> pushurlArgument = FUNCTION.getArgumentValues(FUNCTION.PUSHURL, dlnaTag);
			if (pushurlArgument==null) {
				return Util.buildInvalidArgumentValuesResult("Push Url without Arguments.");
			}
			// Arguments are read by position: index 0 is the URL, 1 the name and 2 the media type
			// name.
			MediaType targetMediaType = Util.getMediaTypeByName(pushurlArgument.get(2));
			return stdDmrController.pushUrl(pushurlArgument.get(0), pushurlArgument.get(1), targetMediaType);
		case PLAYMEDIA:
			Vector<String> playmediaArgument = FUNCTION.getArgumentValues(FUNCTION.PLAYMEDIA, dlnaTag);
			if (playmediaArgument==null) {
				return Util.buildInvalidArgumentValuesResult("Play Media without Arguments.");
			}
			MediaType playMediaMediaType = Util.getMediaTypeByName(playmediaArgument.get(2));
			return stdDmrController.playMedia(playmediaArgument.get(0), playmediaArgument.get(1), playMediaMediaType);
		case SEEK:
			Vector<String> seekArguments = FUNCTION.getArgumentValues(FUNCTION.SEEK, dlnaTag);
			if (seekArguments==null) {
				return Util.buildInvalidArgumentValuesResult("Seek without Arguments.");
			}
			// The argument is converted first, so the controller's own position check applies to
			// the converted string rather than to the raw value.
			return stdDmrController.seek(Util.getPositionStringBySecondStr(seekArguments.get(0)));
		case GETPOSITION:
			return stdDmrController.getPosition();
		case GETMEDIADURATION:
			return stdDmrController.getMediaDuration();
		case GETMEDIAURI:
			return stdDmrController.getMediaUri();
		case GETTRANSPORTSTATE:
			return stdDmrController.getTransportState();
		case GETVOLUME:
			return stdDmrController.getVolume();
		case SETVOLUME:
			Vector<String> setVolumeArguments = FUNCTION.getArgumentValues(FUNCTION.SETVOLUME, dlnaTag);
			if (setVolumeArguments==null) {
				return Util.buildInvalidArgumentValuesResult("Set Volume without Arguments.");
			}
			// The volume string is converted by Util before the call, so the controller receives
			// the converted value and not the raw text.
			return stdDmrController.setVolume(Util.getVolumeByStr(setVolumeArguments.get(0)));
		default:
			// Reached by FUNCTION constants that have no case here, which are reported with code
			// 10013.
			return new ActionResult(10013, "Unknow function name:"+functionName.name());
		}
	}
	
}
