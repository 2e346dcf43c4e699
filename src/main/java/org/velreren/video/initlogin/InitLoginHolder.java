/*
 * Holds one process-wide InitLoginResponse that any code can read or replace.
 */
package org.velreren.video.initlogin;

public class InitLoginHolder {
    public static InitLoginResponse instance = new InitLoginResponse();
}
