/*
 * Holds one plugin QoS event as string fields and flattens it into a parameter map. A caller
 * creates an instance, which stamps event_ts with the current time in milliseconds, calls
 * whichever setters apply, and then calls toMap, whose keys match the field names exactly. Every
 * field is a String, so the caller must turn numeric values such as sizes, codes or timestamps
 * into strings before setting them.
 */
package org.velreren.android.plugin.pingback;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * Packed statistics object sent to PingBack server, for plugin related operations.
 */

class PluginQosStatistics {

    private String plugin_name;

    private String plugin_ver;

    private String plugin_gray_ver;

    private String plugin_apk_ver;

    private String error_code;

    private String dotype;

    private String subtype;

    private String success;

    private String event_reason;

    /**
     * The constructor fills this field; setEvent_ts can still overwrite it later.
     */
    private String event_ts;


    private String plugin_id;

    private String plugin_pkg;

    private String plugin_size;

    private String plugin_state;

    private String isauto;

    private String ispatch;

    private String patch_type;

    private String error_msg;

    private String plug_install_ts;

    private String plug_launch_ts;

    private String plug_data_size;

    /**
     * Setters only assign, with no checks or trimming, and a later call replaces an earlier value.
     */
    public void setDotype(String dotype) {
        this.dotype = dotype;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setEvent_reason(String event_reason) {
        this.event_reason = event_reason;
    }

    public void setEvent_ts(String event_ts) {
        this.event_ts = event_ts;
    }

    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }

    public void setIspatch(String ispatch) {
        this.ispatch = ispatch;
    }

    public void setPatch_type(String patch_type) {
        this.patch_type = patch_type;
    }

    public void setPlug_data_size(String plug_data_size) {
        this.plug_data_size = plug_data_size;
    }

    public void setPlug_install_ts(String plug_install_ts) {
        this.plug_install_ts = plug_install_ts;
    }

    public void setPlug_launch_ts(String plug_launch_ts) {
        this.plug_launch_ts = plug_launch_ts;
    }

    public void setPlugin_apk_ver(String plugin_apk_ver) {
        this.plugin_apk_ver = plugin_apk_ver;
    }

    public void setPlugin_gray_ver(String plugin_gray_ver) {
        this.plugin_gray_ver = plugin_gray_ver;
    }

    public void setPlugin_id(String plugin_id) {
        this.plugin_id = plugin_id;
    }

    public void setPlugin_name(String plugin_name) {
        this.plugin_name = plugin_name;
    }

    public void setPlugin_pkg(String plugin_pkg) {
        this.plugin_pkg = plugin_pkg;
    }

    public void setPlugin_size(String plugin_size) {
        this.plugin_size = plugin_size;
    }

    public void setPlugin_state(String plugin_state) {
        this.plugin_state = plugin_state;
    }

    public void setPlugin_ver(String plugin_ver) {
        this.plugin_ver = plugin_ver;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Writes all 21 fields on every call, including any never set; those go in with null values,
     * which ArrayMap accepts. A fresh map is built each time, so editing a returned map does not
     * change this object, and setters called later do not show up in a map already returned.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new ArrayMap<>();

        map.put("plugin_name", this.plugin_name);
        map.put("plugin_ver", this.plugin_ver);
        map.put("plugin_gray_ver", this.plugin_gray_ver);
        map.put("plugin_apk_ver", this.plugin_apk_ver);
        map.put("error_code", this.error_code);
        map.put("dotype", this.dotype);
        map.put("subtype", this.subtype);
        map.put("success", this.success);
        map.put("event_reason", this.event_reason);
        map.put("event_ts", this.event_ts);

        map.put("plugin_id", this.plugin_id);
        map.put("plugin_pkg", this.plugin_pkg);
        map.put("plugin_size", this.plugin_size);
        map.put("plugin_state", this.plugin_state);
        map.put("isauto", this.isauto);
        map.put("ispatch", this.ispatch);
        map.put("patch_type", this.patch_type);
        map.put("error_msg", this.error_msg);
        map.put("plug_install_ts", this.plug_install_ts);
        map.put("plug_launch_ts", this.plug_launch_ts);
        map.put("plug_data_size", this.plug_data_size);

        return map;
    }

    /**
     * Reads System.currentTimeMillis at construction. A record built well before it is delivered
     * therefore carries its build time, not its send time.
     */
    public PluginQosStatistics() {
        this.setEvent_ts(String.valueOf(System.currentTimeMillis()));
    }
}
