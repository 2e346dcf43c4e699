/*
 * Builds a tree of directory size totals from chains of path segment names, then renders it as
 * JSON in kilobytes. accumulate walks a chain from this node down. It adds the file's size to
 * every node on the way and creates missing children. toJson renders the whole tree.
 * toJsonFiltered trims it by size and by depth, using a depth counter that the caller must reset
 * to 0 before each render.
 */
package storage.sdcard;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.JsonUtils;

import org.json.JSONObject;

public class DirUsageNode {
  /**
   * rootDirs and appDirs are read only by toJsonFiltered. They pick which children get expanded at
   * depth 1 and depth 2.
   */
  private static final String[] DEFAULT_ROOT_DIRS = {"cache", "files"};
  private List<String> rootDirs;
  private static final String[] DEFAULT_APP_DIRS = {"app", "com.velreren.video"};
  private List<String> appDirs;

  private String name;
  private long totalSize = 0;

  private int depth = 0;
  private List<DirUsageNode> children = new ArrayList<>();
  private List<String> paths = new ArrayList<>();//本路径下的所有路径

  public DirUsageNode(String name) {
    this.name = name;
    rootDirs = Arrays.asList(DEFAULT_ROOT_DIRS);
    appDirs = Arrays.asList(DEFAULT_APP_DIRS);
  }

  /**
   * The chain's first element must equal this node's name; otherwise nothing is recorded and 0 is
   * returned. For example, the chain [root, files, app] given to the node named root adds the size
   * to root, then to its child files, then to that node's child app. Directories add 0 bytes but
   * still create their nodes.
   */
  public long accumulate(File file, List<String> pathChain) {
    if (pathChain == null || pathChain.size() == 0) {
      return 0;
    }

    if (!name.equals(pathChain.get(0))) {
      return 0;
    }

    //记录路径
    paths.add(file.getAbsolutePath());
    //记录文件所占的大小
    long fileSize = 0;
    if (file.isFile()) {
      fileSize = file.length();
    }
    totalSize += fileSize;

    //如果没有chain了，说明file就是name对应的
    if (1 >= pathChain.size()) {
      return fileSize;
    }

    // Children are matched by exact name with a linear search; a new child is created on the first
    // miss.
    String childName = pathChain.get(1);
    DirUsageNode child = null;
    for (DirUsageNode temp : children) {
      if (temp.getName().equals(childName)) {
        child = temp;
        break;
      }
    }

    //child没有找到，则新建
    if (child == null) {
      child = new DirUsageNode(childName);
      children.add(child);
    }

    // The chain is copied before its head is removed, so the caller's list is not modified.
    List<String> subChain = new ArrayList<>();
    subChain.addAll(pathChain);
    subChain.remove(0);
    child.accumulate(file, subChain);
    return file.length();
  }

  public String getName() {
    return name;
  }

  /**
   * depth is incremented first. A root whose depth was reset to 0 renders at depth 1, and each
   * expanded child is given its parent's depth and increments again. So children named in rootDirs
   * expand at depth 1, children named in appDirs expand at depth 2, and nothing expands at depth
   * 3. A child that is not expanded is listed as a size only when it is over 1024 KB; otherwise it
   * is left out.
   */
  public JSONObject toJsonFiltered(Context context) {
    JSONObject json = new JSONObject();

    depth++;

    if (children.size() == 0) {
      return null;
    }

    //总大小不超过1M时不展开子节点
    if (totalSize / 1024 <= 1024) {
      return null;
    }

    JsonUtils.putJson(json, "totalSize", "" + totalSize / 1024);

    for (DirUsageNode child : children) {
      String childName = child.getName();
      long childSize = child.getSize();
      if ((depth == 1 && !rootDirs.contains(childName) || (depth == 2 && !appDirs.contains(childName)) || depth == 3)) {
        if (childSize / 1024 > 1024) {
          JsonUtils.putJson(json, childName, child.getSizeText(context));
        }
        continue;
      }

      child.setDepth(depth);
      JSONObject childJson = child.toJsonFiltered(context);
      // A null result means the child is a leaf or too small to expand, so the parent writes its
      // size text instead.
      if (childJson == null) {
        JsonUtils.putJson(json, childName, child.getSizeText(context));
      } else {
        JsonUtils.putJson(json, childName, childJson);
      }
    }

    return json;
  }

  /**
   * Integer division truncates to whole kilobytes; context is not used.
   */
  public String getSizeText(Context context) {
    return "" + totalSize / 1024;
  }

  public JSONObject toJson(Context context) {
    JSONObject json = new JSONObject();

    if (children.size() == 0) {
      return null;
    }

    // A node whose only child is named "unknown" takes that child's size as its own and renders as
    // a plain size. This changes totalSize, so any later render sees the new value.
    if (children.size() == 1 && "unknown".equals(children.get(0).getName())) {
      totalSize = children.get(0).getSize();
      return null;
    }

    JsonUtils.putJson(json, "totalSize", "" + totalSize / 1024);

    for (DirUsageNode child : children) {
      String childName = child.getName();
      JSONObject childJson = child.toJson(context);
      if (childJson == null) {
        JsonUtils.putJson(json, childName, child.getSizeText(context));
      } else {
        JsonUtils.putJson(json, childName, childJson);
      }
    }

    return json;
  }

  public long getSize() {
    return totalSize;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }
}
