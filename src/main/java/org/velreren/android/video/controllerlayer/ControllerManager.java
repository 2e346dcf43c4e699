/*
 * Holds one process-wide PingbackController in a public static field, created when the class
 * loads.
 */
package org.velreren.android.video.controllerlayer;

import controller.PingbackController;

public class ControllerManager {
    public static PingbackController sPingbackController=new PingbackController();
}
