/*
 * Builds a thread label as name_id, such as main_1, or just the id when the name is empty.
 */
package com.velreren.loglibrary.util;

import com.velreren.baselib.utils.StringUtils;

public class ThreadUtil {
    public static String getThreadInfo(Thread th) {
        String tName = th.getName();
        if (!StringUtils.isEmpty(tName)) {
            return tName + "_" + th.getId();
        }
        return th.getId() + "";
    }

}
