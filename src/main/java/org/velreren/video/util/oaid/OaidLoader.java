/*
 * Initializes JLibrary at most once after a success, returning true when it is ready and false
 * when the SDK is disabled or initialization throws.
 */
package org.velreren.video.util.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

public class OaidLoader {

    /**
     * Set only after InitEntry returns normally, so later calls skip initialization.
     */
    private static volatile boolean hasInitialized;

    public static boolean loadEntry(Context context){
        if(OaidManager2.disableOaidSdk){
            return false;
        }else{
            if(hasInitialized){
                return true;
            }else{
                try{
                    JLibrary.InitEntry(context);
                    hasInitialized = true;
                    return true;
                }catch (Throwable error){
                    error.printStackTrace();
                    return false;
                }
            }
        }
    }

}
