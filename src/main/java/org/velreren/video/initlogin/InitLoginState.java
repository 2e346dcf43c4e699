/*
 * Keeps one mutable static string that starts empty and is shared process-wide.
 */
package org.velreren.video.initlogin;

public class InitLoginState {

    public static String value = "";
}
