/*
 * Passes a connection state to the module returned by getDlanModule, sending
 * DlanExBeanNew.obtain(528) when connected and obtain(529) otherwise.
 */
package player.module;

import org.velreren.video.dlanmodule.DlanExBeanNew;
import org.velreren.video.module.icommunication.ModuleManager;

public class DlanModeSender {
    public static void sendDlanState(boolean connected){
        if(connected){
            ModuleManager.getInstance().getDlanModule().sendDataToModule(DlanExBeanNew.obtain(528));
        } else {
            ModuleManager.getInstance().getDlanModule().sendDataToModule(DlanExBeanNew.obtain(529));
        }
    }
}
