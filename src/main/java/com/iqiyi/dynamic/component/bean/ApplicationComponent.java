/*
 * Describes one declared component of a remote package, given by its kind (activity, service,
 * provider or receiver), its class name and its process, and built either from a JSON object or
 * from plain values.
 */
package com.iqiyi.dynamic.component.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationComponent {
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_CONTENT_PROVIDER = "provider";
    public static final String TYPE_BROADCAST_RECEIVER = "receiver";
    private String type;
    private String name;
    private String process;

    /**
     * All three keys are required, and getString throws JSONException for a missing one. A JSON
     * null comes back as the text "null", which is turned into a Java null; Orpheus then asks the
     * local ComponentManager.
     */
    public ApplicationComponent(JSONObject object) throws JSONException {
        type = object.getString("type");
        name = object.getString("name");
        process = object.getString("process");
        if ("null".equals(process)) {
            process = null;
        }
    }

    public ApplicationComponent(String type, String name, String process) {
        this.type = type;
        this.name = name;
        this.process = process;
    }

    public static ApplicationComponent activity(String name, String process) {
        return new ApplicationComponent(TYPE_ACTIVITY, name, process);
    }

    public String getName() {
        return name;
    }

    public String getProcess() {
        return process;
    }

    public String getType() {
        return type;
    }

    /**
     * Only an exact match on "activity" counts.
     */
    public boolean isActivity() {
        return TYPE_ACTIVITY.equals(type);
    }
}
