/*
 * Picks the controller class for a device by checking for Hisense first, then a Sony manufacturer,
 * then a generic renderer, and returns null when none matches.
 */
package com.iqiyi.android.dlna.sdk.stddmrcontroller;

import org.cybergarage.upnp.Device;

public class StdDmrControllerFactory {
	
	public static StdDmrController getStdDmrControllerByDevice(Device targetDevice){
		if (Util.isHisenseDmrDevice(targetDevice)) {
			return new HisenseDmrController(targetDevice);
		} else if (Util.isSonyDmrDevice(targetDevice.getManufacture())) {
			return new CompatiblePushDmrController(targetDevice);
		} else if (Util.isStdDmrDevice(targetDevice)) {
			return new StdDmrController(targetDevice);
		}
		return null;
	}
	
}
