/*
 * Helpers for string lists and for trimming a path down to what follows a package name.
 */
package org.velreren.speaker.storage.cache;

import java.util.List;

public class DiskDataUtil
{
    public static boolean isContains(List<String> files, String file)
    {
        // A null or empty list gives false. Otherwise equals is checked entry by entry.
        if ((files != null) && (!files.isEmpty())) {
            for (String tmp : files) {
                if (tmp.equals(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops everything up to and including the first occurrence of packageName, then one leading
     * "/". For example, "/data/pkg/files/a" with "pkg" gives "files/a".
     */
    public static String relativePath(String packageName, String path)
    {
        String rs = path;
        if (path.contains(packageName)) {
            int pos = path.indexOf(packageName);
            int len = pos + packageName.length();
            rs = path.substring(len);
        }
        if (rs.startsWith("/")) {
            rs = rs.substring(1);
        }
        return rs;
    }
}
