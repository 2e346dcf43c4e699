// Stand-in for the native player core's global init parameter struct.
package com.norvabex.player.mctoplayer;

/**
 * Parameters the player core is initialized with once per process.
 */
public class MctoPlayerParams {
    public int platform;
    public String platform_code = "";
    public String business_user = "";
    public String mctoid = "";
    public String app_version = "";
    public String extend_info = "";
    public String module_path_json = "";
    public String log_path_file = "";
    public String config_root_directory = "";
    public String data_root_directory = "";
    public String global_domain = "";
    public long max_memory_size;
    public int p1_id;
    public int p2_id;
    public boolean print_in_console;
}
