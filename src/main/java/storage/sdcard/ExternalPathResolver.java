/*
 * Turns an absolute path under the app's external directory into the chain of lowercase segment
 * names that DirUsageNode.accumulate expects. The part after the package name is split on '/', cut
 * to a depth limit and prefixed with "root".
 */
package storage.sdcard;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExternalPathResolver {
  private static final String[] EXTERNAL_DIRS = {"cache", "files"};
  private List<String> allowedDirs;

  private String packageName;
  public ExternalPathResolver(Context context) {
    packageName = context.getPackageName();
    allowedDirs = Arrays.asList(EXTERNAL_DIRS);
  }

  public List<String> resolveChain(String filepath) {
    String identity = PathUtils.stripRootPrefix(packageName, filepath);
    String[] segs = identity.toLowerCase().split("/");
    List<String> chain = new ArrayList<>();
    if (segs.length == 0) {
      chain.add("root");
      return chain;
    }

    // Example: "files/app/player/a/b/c.mp4" has at least 5 segments and starts with
    // files/app/player, so 5 are kept, giving [root, files, app, player, a, b].
    int depth = 4; //默认最多取前4层目录
    if (segs.length >= 2 && segs[0].equals("files") && segs[1].equals("plugins")) {
      depth = 6;
    }
    if (segs.length >= 5 && segs[0].equals("files") && segs[1].equals("app")
        && segs[2].equals("player")) {
      depth = 5;
    }

    int len = 0;
    int i = 0;
    // The loop stops at the depth limit or at the last segment, whichever comes first.
    while (len++ < depth && i < segs.length) {
      if (PathUtils.listContains(allowedDirs, segs[i]) && i == 0) {
        chain.add(segs[i]);
      } else if (i < segs.length) {
        chain.add(segs[i]);
      } else {
          chain.add("unknown");
          break;
      }
      i++;
    }

    //需要加上root
    chain.add(0, "root");

    return chain;
  }
}
