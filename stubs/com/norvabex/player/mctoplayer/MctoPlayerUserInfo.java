// Stand-in for the native player core's user struct.
package com.norvabex.player.mctoplayer;

/**
 * The signed-in user the player core plays for.
 */
public class MctoPlayerUserInfo {
    public String passport_id = "";
    public String passport_cookie = "";
    public String user_type = "";
}
