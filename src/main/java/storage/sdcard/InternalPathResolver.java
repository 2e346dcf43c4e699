/*
 * Turns a path under the internal data directory into a segment chain for DirUsageNode.accumulate.
 * It keeps 3 segments (4 under app_pluginapp) and prefixes the chain with "root".
 */
package storage.sdcard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InternalPathResolver {
  private static final String[] INTERNAL_DIRS = {"cache", "lib", "app_pluginapp", "databases", "sdk", "tinker", "app_qiyi_plugin", "app_qigsaw", "app_native_lib", "files"};

  private String packageName;

  public InternalPathResolver(Context context) {
    packageName = context.getPackageName();
  }

  public List<String> resolveChain(String filepath) {
    String identity = PathUtils.stripRootPrefix(packageName, filepath);

    String[] segs = identity.toLowerCase().split("/");
    List<String> chain = new ArrayList<>();
    if (segs.length == 0) {
      chain.add("root");
      return chain;
    }

    // Example: "app_pluginapp/a/b/c/d" keeps 4 segments and gives [root, app_pluginapp, a, b, c].
    int depth = 3; //最多取前3层目录
    if (segs[0].equals("app_pluginapp")) {
      depth = 4;
    }

    int len = 0;
    int i = 0;
    while (len++ < depth && i < segs.length) {
      if (i == 0) {
        if ("lib".equals(segs[i])) { //lib是root下面的目录
          //说明添加到lib了，并且是根目录下的，那么抛弃它
          chain.clear();
          break;
        }
        chain.add(segs[i]);
      } else if (i < segs.length) {
        chain.add(segs[i]);
      }
      i++;
    }

    if (!"lib".equals(segs[0])) {
      //说明不是lib，需要加上root
      chain.add(0, "root");
    }

    return chain;
  }
}
