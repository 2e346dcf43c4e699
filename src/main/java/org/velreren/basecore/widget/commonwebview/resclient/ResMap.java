package org.velreren.basecore.widget.commonwebview.resclient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The web resources kept in a cache folder: each file is named by the key it answers (the
 * encoded url of a resource, or a page name) and the map gives its path.
 */
public class ResMap {
    private static final Map<String, ResMap> INSTANCES = new HashMap<>();

    private final File dir;

    private ResMap(String dirPath) {
        dir = new File(dirPath);
    }

    public static synchronized ResMap getInstance(String dirPath) {
        ResMap map = INSTANCES.get(dirPath);
        if (map == null) {
            map = new ResMap(dirPath);
            INSTANCES.put(dirPath, map);
        }
        return map;
    }

    /** Key to file path for every file now in the folder. */
    public HashMap<String, String> getResMap() {
        HashMap<String, String> map = new HashMap<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    map.put(file.getName(), file.getAbsolutePath());
                }
            }
        }
        return map;
    }
}
