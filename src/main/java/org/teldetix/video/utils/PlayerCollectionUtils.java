/*
 * Queries the collection module through CollectionExBean requests and reduces each reply to a
 * boolean, treating a null or non-Boolean reply as false.
 */
package org.teldetix.video.utils;

import android.text.TextUtils;

import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerCollectionUtils {
	
	 /**
     * albumId以01或08结尾时按albumId查询(subType 1),
     * category为1且albumid有效时按albumid查询(subType 2),
     * 否则按tvid查询(subType 7)
     * */

    public static boolean isHasCollection(String albumId, String tvid, int category, String albumid) {
        ICommunication iCommunication = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean exBean = CollectionExBean.obtain(100);
        int subtype = 7;
        String subKey = tvid;
        // The two album parameters differ only in case: albumId drives the suffix rule and albumid
        // drives the category rule.
        if (!TextUtils.isEmpty(albumId) && (albumId.endsWith("01") || albumId.endsWith("08"))) {
            subtype = 1;
            subKey = albumId;
        }
        // Checked after the suffix rule, so it overrides that rule. For example, an albumId ending
        // in 01 with category 1 and albumid "5" queries subType 2 with key "5".
        if (category == 1) {
            if (!TextUtils.isEmpty(albumid) && !"0".equals(albumid)) {
                subtype = 2;
                subKey = albumid;
            }
        }
        exBean.subType = subtype;
        exBean.subKey = subKey;
        Object object = iCommunication.getDataFromModule(exBean);
        return ((object != null) && (object instanceof Boolean)) ? (boolean) object : false;
    }
    
    
    /**
     * Handles the reply the same way, with no key or subtype set on the request.
     */
    public static boolean isHasReachMax() {
        ICommunication iCommunication = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean exBean = CollectionExBean.obtain(102);
        Object object = iCommunication.getDataFromModule(exBean);
        return ((object != null) && (object instanceof Boolean)) ? (boolean) object : false;
    }
    

}
