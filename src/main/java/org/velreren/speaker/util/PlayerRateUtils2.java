/*
 * Returns the first PlayerRate in the list whose rt equals the requested type, or null for a null
 * or empty list or when nothing matches.
 */
package org.velreren.speaker.util;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import org.teldetix.video.mode.PlayerRate;

public class PlayerRateUtils2 {

    /**
     * 根据类型，搜索出对应的Rate
     */
    public static PlayerRate findRateByType(int type, List<PlayerRate> list) {
        if (! CollectionUtils.isCollectionEmpty(list)) {
            for (PlayerRate entity : list) {
                if (type == entity.rt) {
                    return entity;
                }
            }
        }
        return null;
    }
}
