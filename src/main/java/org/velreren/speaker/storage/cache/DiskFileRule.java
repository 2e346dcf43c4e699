/*
 * Maps a storage path to a chain of lowercase path segments headed by "root". The constructor
 * captures the package name, which getModuleChain passes to DiskDataUtil.relativePath before
 * splitting on "/". A first segment in the allow-list is kept with the next two segments, or the
 * next three under app_pluginapp. Any other first segment collapses the chain to [root, unknown].
 * A path under lib returns an empty chain.
 */
package org.velreren.speaker.storage.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiskFileRule {

    /**
     * Allow-list checked against the first path segment only; "lib" is listed, but getModuleChain
     * returns for it before this check is reached.
     */
    private static final String[] FIRST_BIZ_MODULE = {"cache", "lib", "app_pluginapp", "databases", "sdk",
            "tinker", "app_qiyi_plugin", "app_qigsaw", "app_native_lib", "files"};
    public static final String UNKNOWN_MODULE = "unknown";
    private static final String FIRST_CACHE = "cache";
    private static final String FIRST_FILES_MODULE = "files";
    private static final String FIRST_LIBS_MODULE = "lib";
    private static final String FIRST_PLUGIN_APP = "app_pluginapp";
    private static final String APP_QIYI_PLUGIN = "app_qiyi_plugin";
    private static final String APP_QIGSAW = "app_qigsaw";
    private static final String APP_NATIVE_LIB = "app_native_lib";
    private static final String FIRST_DATABASES = "databases";
    private static final String FIRST_SDK = "sdk";
    private static final String FIRST_TINKER = "tinker";

    private List<String> mFirstBiz;
    private String mPackageName;

    public DiskFileRule(Context context) {
        mPackageName = context.getPackageName();
        mFirstBiz = Arrays.asList(FIRST_BIZ_MODULE);
    }

    /**
     * Example: "cache/img/a/b.png" splits into four segments and size is 3, so the chain is [root,
     * cache, img, a]; "foo/bar" gives [root, unknown].
     */
    public List<String> getModuleChain(String filePathOrName) {
        filePathOrName = DiskDataUtil.relativePath(mPackageName, filePathOrName);
        String[] split = filePathOrName.toLowerCase().split("/");
        List<String> chain = new ArrayList<>();
        // split drops trailing empty strings, so input made only of slashes, such as "/", yields
        // no segments and returns [root]; an empty string yields one empty segment and ends as
        // [root, unknown].
        if (split.length == 0) {
            chain.add("root");
            return chain;
        }

        // plugin app paths keep one more segment than the others
        int size = (split[0].equals(FIRST_PLUGIN_APP) ? 4 : 3);
        for (int i = 0; i < size; i++) {
            if (i < split.length) {

                // A first segment of "lib" clears the chain and stops the loop, and the check
                // after the loop also skips "root", so lib paths return an empty list.
                if (i == 0) {
                    if (FIRST_LIBS_MODULE.equals(split[i])) {
                        chain.clear();
                        break;
                    }

                    if (DiskDataUtil.isContains(mFirstBiz, split[i])) {
                        chain.add(split[i]);
                    } else {
                        chain.add(UNKNOWN_MODULE);
                    }
                } else {
                    if (i < split.length) {
                        // Once the first segment was not in the allow-list, no deeper segment is
                        // kept.
                        if (chain.get(0).equals(UNKNOWN_MODULE)) {
                            chain.clear();
                            chain.add(UNKNOWN_MODULE);
                            break;
                        } else {
                            chain.add(split[i]);
                        }

                    }
                }

            }
        }



        if (!FIRST_LIBS_MODULE.equals(split[0])) {
            chain.add(0, "root");
        }

        return chain;
    }

}
