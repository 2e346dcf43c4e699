/*
 * Runs one UPnP control action against a renderer and turns the outcome into an ActionResult.
 * executeAction checks the device, action, service tag, service and service action in that order,
 * returning a distinct error code at the first failure. It then copies the declared arguments onto
 * the device's action, posts it, and checks the named return argument when the action declares
 * one.
 */
package com.iqiyi.android.dlna.sdk.stddmrcontroller;

import com.iqiyi.android.dlna.sdk.stddmrcontroller.data.ActionContent;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.data.ActionResult;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.enums.ACTION;
import com.iqiyi.android.dlna.sdk.stddmrcontroller.enums.ACTION_ARGUMENT;

import java.util.HashSet;
import java.util.Hashtable;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public class StdDmrActionProcessor {
	
	/**
	 * The private constructor leaves the static method as the only way in.
	 */
	private StdDmrActionProcessor(){}
	
	protected static ActionResult executeAction(Device targetDevice, ActionContent actionData) {
		// Check the target device.
		if (!Util.isStdDmrDevice(targetDevice)) {
			return new ActionResult(10001,targetDevice==null?"targetDeivce is null.":"targetDeivce is not StdDmrDevice.");
		}
		// Check the action.
		if (actionData==null||actionData.getAction()==null) {
			return new ActionResult(10003,actionData==null?"actionData is null.":"actionData.getAction() is null.");
		}
		ACTION targetAction = actionData.getAction();
		// Check the target service tag.
		String targetServiceTag = targetAction.getServiceTag();
		if (Util.isEmpty(targetServiceTag)) {
			return new ActionResult(10002,"serviceTag is null.");
		}
		// Check the target service
		Service targetService = targetDevice.getService(targetServiceTag);
		if (targetService==null) {
			return new ActionResult(10004, "Service unavailable:"+targetAction.getServiceTag());
		}
		// Check target service action
		Action targetServiceAction = targetService.getAction(targetAction.getActionTag());
		if (targetServiceAction==null) {
			return new ActionResult(10005, "Service action:"+targetAction.getActionTag());
		}
		// Check the arguments
		HashSet<ACTION_ARGUMENT> targetServiceArgumentDescriptions = targetAction.getArguments();
		// Actions that declare no arguments skip the value check entirely, so any argument values
		// supplied for them are ignored.
		if (targetServiceArgumentDescriptions!=null&&!targetServiceArgumentDescriptions.isEmpty()) {
			Hashtable<ACTION_ARGUMENT,String> targetServiceArgumentValues = actionData.getArgumentValues();
			if (targetServiceArgumentValues==null||targetServiceArgumentValues.isEmpty()) {
				return new ActionResult(10012, "Need Argument Values but None.");
			}
			// Each declared argument must have a value. The first missing one aborts with 10012
			// before anything is posted, although arguments earlier in the loop have already been
			// set on the action object.
			for (ACTION_ARGUMENT serviceActionArgument : targetServiceArgumentDescriptions) {
				if (!targetServiceArgumentValues.containsKey(serviceActionArgument)) {
					return new ActionResult(10012, "Missing Argument:"+serviceActionArgument.name());
				}
				targetServiceAction.setArgumentValue(serviceActionArgument.name(), targetServiceArgumentValues.get(serviceActionArgument));
			}
		}
		
		// Execute action post
		if (!targetServiceAction.postControlAction()) {
			// On post failure the action object's own failure result is returned unchanged.
			return targetServiceAction.getFailedResult();
		}
		// Check and adapt the response.
		if (targetAction.getReturnArgument()==null) {
			return Util.ACTION_RESULT_SUCCESS;
		}
		// The response value of the declared return argument is read by name and validated by
		// ACTION.checkResult.
		return ACTION.checkResult(targetAction, targetServiceAction.getArgumentValue(targetAction.getReturnArgument().name()));
	}
	
}
