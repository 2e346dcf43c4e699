/*
 * Maps a storage path to "root" followed by its first lowercase segments. It keeps at most four,
 * six under files/plugins, or five under files/app/player when the path has at least five
 * segments. Every kept segment is copied as written, with no unknown grouping or lib exclusion.
 */
package org.velreren.speaker.storage.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SDFileRule {

    private static final String[] FIRST_BIZ_MODULE = {"cache", "files"};
    public static final String UNKNOWN_MODULE = "unknown";
    private static final String FIRST_CACHE = "cache";
    private static final String FIRST_FILES_MODULE = "files";


    private List<String> mFirstBiz;
    private String mPackageName;

    public SDFileRule(Context context) {
        mPackageName = context.getPackageName();
        mFirstBiz = Arrays.asList(FIRST_BIZ_MODULE);
    }

    public List<String> getModuleChain(String filePathOrName) {
        filePathOrName = DiskDataUtil.relativePath(mPackageName, filePathOrName);
        String[] split = filePathOrName.toLowerCase().split("/");
        List<String> chain = new ArrayList<>();

        // Only a path made entirely of slashes splits into nothing, which gives [root].
        if (split.length == 0) {
            chain.add("root");
            return chain;
        }

        int size = 4;

        //files/plugins
        if (split.length >= 2 && split[0].equals(FIRST_FILES_MODULE) && split[1].equals("plugins")) {
            size = 6;
        }

        //files/app/player
        if (split.length >= 5 && split[0].equals(FIRST_FILES_MODULE) && split[1].equals("app") && split[2].equals("player")) {
            size = 5;
        }

        for (int i = 0; i < size; i++) {
            if (i < split.length) {

                if (DiskDataUtil.isContains(mFirstBiz, split[i]) && i == 0) {
                    chain.add(split[i]);
                } else if (i < split.length){
                    chain.add(split[i]);
                } else {
                    chain.add(UNKNOWN_MODULE);
                    break;
                }

            }
        }

        // "root" is prepended for every path, after the segments have been collected.
        chain.add(0, "root");

        return chain;
    }

}
