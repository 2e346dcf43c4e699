/*
 * Two static string helpers used by the path resolvers.
 */
package storage.sdcard;

import java.util.List;

public class PathUtils {
  public static boolean listContains(List<String> list, String name) {
    if (list == null || list.isEmpty()) {
      ;
    }
    for (String str : list) {
      if (str.equals(name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Keeps the text after the first occurrence of root and drops one leading slash. For example,
   * root "p" and "/d/p/files/x" give "files/x". If root is absent, only the leading slash is
   * removed.
   */
  public static String stripRootPrefix(String root, String full) {
    String path = full;
    if (path.contains(root)) {
      path = path.substring(path.indexOf(root) + root.length());
    }
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    return path;
  }
}
