// Stand-in for the native player core's old-style error struct.
package com.norvabex.player.mctoplayer;

/**
 * An error in the older form: code, response code and server code.
 */
public class QYMctoPlayerErrorV1 {
    public int code;
    public int response_code;
    public String server_code = "";
}
