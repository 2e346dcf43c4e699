/*
 * Holds one shared static map of string pairs; it stays null until something assigns it.
 */
package org.velreren.video.initlogin;

import java.util.HashMap;

public class InitLoginCache {
    public static HashMap<String, String> cache;
}
