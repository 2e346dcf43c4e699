// Stand-in for the native live controller's init parameter struct.
package com.norvabex.player.livecontroller;

/**
 * Parameters the live controller is initialized with.
 */
public class MctoLiveControllerParams {
    public int platform;
    public String platform_code = "";
    public String mctoid = "";
    public String app_version = "";
    public String extend_info = "";
    public String os = "";
    public int p1_id;
    public int p2_id;
}
