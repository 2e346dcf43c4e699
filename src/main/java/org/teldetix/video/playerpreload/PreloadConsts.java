/*
 * Holds a single public integer constant, CACHE_SIZE, fixed at 1.
 */
package org.teldetix.video.playerpreload;

public class PreloadConsts {


    public static final int CACHE_SIZE = 1;


}
