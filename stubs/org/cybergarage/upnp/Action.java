// Stand-in for a UPnP stack's service action: posted to its device (the stand-in TV, StandInTv), whose answer fills the out arguments.
package org.cybergarage.upnp;

import java.util.HashMap;
import java.util.Map;

import dmrmodel.ActionResult;

public class Action {
    private final Service service;
    private final String name;
    private final Map<String, String> arguments = new HashMap<String, String>();
    private ActionResult failure;

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setArgumentValue(String name, String value) {
        arguments.put(name, value);
    }

    public String getArgumentValue(String name) {
        return arguments.get(name);
    }

    /**
     * Posts the action with its in arguments; on success the device's out arguments are set here,
     * else its fault (or that it did not answer) is kept for getFailedResult.
     */
    public boolean postControlAction() {
        StandInTv.Fault fault = service.getDevice().post(service.getServiceType(), name, arguments);
        if (fault == null) {
            failure = null;
            return true;
        }
        // The renderer's error codes are 4xxxxx: 400000 plus the UPnP error code.
        failure = new ActionResult(400000 + fault.code, "1st line: " + fault.statusLine + " UpnpCode: " + fault.code
                + " UpnpDesc: " + fault.description);
        return false;
    }

    /** The fault of the last post, in the caller's result type. */
    @SuppressWarnings("unchecked")
    public <R> R getFailedResult() {
        return (R) failure;
    }
}
