/*
 * Sends one request to a UPnP renderer and turns the reply into an ActionResult. invokeAction
 * checks the device, the request, the service named by the action's tag and then the action
 * itself, and returns a coded error at the first failure. It then copies the required argument
 * values into the library Action, posts it, and builds the result from the fault or from the
 * action's result argument.
 */
package solvatec;

import java.util.HashSet;
import java.util.Hashtable;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

import dlna.avtransport.ActionName;
import dlna.avtransport.StateVariable;
import dmrmodel.ActionRequest;
import dmrmodel.ActionResult;

/**
 * 负责调用ACTION
 *
 */
public class ActionInvoker {
    /**
     * 远程调用ACTION
     *
     * @param targetDeivce 目标设备
     * @param actionData   ACTION数据
     */
    protected static ActionResult invokeAction(Device targetDeivce, ActionRequest actionData) {
        // The device is checked first, so getService runs only on a device that passed
        // isStdDmrDevice; otherwise the call returns code 200000.
        if (!ActivityObserver.isStdDmrDevice(targetDeivce)) {
            String msg = (targetDeivce == null) ? "targetDeivce is null." : "targetDeivce is not StdDmrDevice.";
            return new ActionResult(200000, msg);
        }

        if ((actionData == null) || (actionData.getAction() == null)) {
            String msg = (actionData == null) ?
                    "actionData is null." :
                    "actionData.getAction() is null.";
            return new ActionResult(500003, msg);
        }

        // 先确定Service是否可以用
        ActionName actName = actionData.getAction();
        String serviceTag = actName.getServiceTag();
        if (ActivityObserver.isEmpty(serviceTag)) {
            return new ActionResult(500002, "serviceTag is null.");
        }
        // A tag that the device does not expose gives 400004, and an action name that the service
        // lacks gives 400005.
        Service targetService = targetDeivce.getService(serviceTag);
        if (targetService == null) {
            return new ActionResult(400004, "Service unavailable:" + actName.getServiceTag());
        }

        // 然后确定Action是否有效
        Action action = targetService.getAction(actName.getActionName());
        if (action == null) {
            return new ActionResult(400005, "Service action:" + actName.getActionName());
        }

        // 有参数的ACTION，判断参数是否都有指定
        HashSet<StateVariable> requiredArguments = actName.getArguments();
        // Only arguments listed in the ActionName are sent, and extra entries in the value table
        // are ignored. The first missing one stops the call with 500012 before anything is posted.
        if ((requiredArguments != null) && !requiredArguments.isEmpty()) {
            Hashtable<StateVariable, String> argumentData = actionData.getArgumentValues();
            if ((argumentData == null) || argumentData.isEmpty()) {
                return new ActionResult(500012, "Need Argument Values but None.");
            }

            for (StateVariable var : requiredArguments) {
                if (!argumentData.containsKey(var)) {
                    return new ActionResult(500012, "Missing Argument:" + var.name());
                }
                action.setArgumentValue(var.name(), argumentData.get(var));
            }
        }
        // A false return means the post did not succeed, and the action's own failure result is
        // returned unchanged.
        boolean actState = action.postControlAction();
        if (!actState) {
            // Action Fault
            return action.getFailedResult();
        }

        // Action Result
        if (actName.getResultArgument() == null)
            return ActivityObserver.successResult;
        else {
            // The output argument named by the ActionName holds the device's reply, and
            // createResult wraps it. Actions without a result argument all return the shared
            // successResult.
            String value = action.getArgumentValue(actName.getResultArgument().name());
            return ActionName.createResult(actName, value);
        }
    }
}
