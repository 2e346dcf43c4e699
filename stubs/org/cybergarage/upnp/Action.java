// Stand-in for a UPnP stack's service action: there is no device to post it to.
package org.cybergarage.upnp;

import java.util.HashMap;
import java.util.Map;

public class Action {
    private final Map<String, String> arguments = new HashMap<String, String>();

    public void setArgumentValue(String name, String value) {
        arguments.put(name, value);
    }

    public String getArgumentValue(String name) {
        return arguments.get(name);
    }

    /** No control point connection here: the post always fails. */
    public boolean postControlAction() {
        return false;
    }

    /**
     * The fault of the last post, in the caller's result type. The stand-in has no device answer to
     * build one from (Service hands out no actions, so nothing reaches here).
     */
    public <R> R getFailedResult() {
        return null;
    }
}
