/*
 * Controller for Hisense renderers: it accepts only devices that pass the Hisense check and
 * overrides duration lookup and seek. Each first checks that the function is available, then sends
 * one action through the shared action processor.
 */
package com.iqiyi.android.dlna.sdk.stddmrcontroller;

import com.iqiyi.android.dlna.sdk.stddmrcontroller.data.ActionContent;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.data.ActionResult;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.enums.ACTION;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.enums.FUNCTION;

import org.cybergarage.upnp.Device;

public class HisenseDmrController extends StdDmrController {

	private static final String START_POSITION = "00:00:00";

	protected HisenseDmrController(Device device) {
		super(device);
	}

	@Override
	protected boolean acceptsDevice(Device targetDevice) {
		// Replaces the base acceptance rule, so this controller rejects a non-Hisense device.
		return Util.isHisenseDmrDevice(targetDevice);
	}

	@Override
	protected void setDevice(Device targetDevice) {
		super.setDevice(targetDevice);
	}

	@Override
	public ActionResult getMediaDuration() {
		if (!isFunctionAvailable(FUNCTION.GETMEDIADURATION)) {
			return Util.buildUnavailableFunctionResult(FUNCTION.GETMEDIADURATION);
		}
		// Duration is fetched with the default argument values rather than with a Hisense-specific
		// set.
		ActionContent actionData = new ActionContent(ACTION.GETMEDIADURATION,Util.buildDefaultArgumentValues());
		return StdDmrActionProcessor.executeAction(device, actionData);
	}

	@Override
	public ActionResult seek(String targetTime) {
		if (!isFunctionAvailable(FUNCTION.SEEK)) {
			return Util.buildUnavailableFunctionResult(FUNCTION.SEEK);
		}
		// Rejects a malformed time before any network call; a valid string is passed on unchanged.
		if (!Util.isValidPositionStr(targetTime)) {
			return Util.buildInvalidArgumentResult(targetTime+" is not Position String.");
		}
		ActionContent actionData = new ActionContent(ACTION.SEEK,Util.buildSeekArgumentValues(targetTime));
		return StdDmrActionProcessor.executeAction(device, actionData);
	}
	
}
