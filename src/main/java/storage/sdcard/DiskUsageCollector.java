/*
 * Collects the app's storage usage on a background thread and passes it to a reporter. start
 * creates a HandlerThread and posts collectUsage to it. collectUsage records the package name and
 * each available storage volume, then scans the internal data directory and the external app
 * directory into two DirUsageNode trees, checking each file against the big-file rule. It renders
 * both trees in full and in filtered form and hands the results to StorageInfoReporter. Below
 * Android O it then queries the package sizes of a fixed package list, and finally stores the
 * collection time.
 */
package storage.sdcard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.velreren.baselib.utils.FormatUtils;

import sdstorage.SdCardInfo;

import org.velreren.speaker.storage.rival.StorageUtils;
import org.velreren.speaker.storage.rival.RivalStoragePingback;

import storage2.StorageInfoReporter;

import utils.BiLogger;
import app.util.ExceptionLogger;
import utils.JsonUtils;
import passport.settings.PackageUtils;
import utils.PreferenceStore;
import storage.sdcard.SdCardScanner;
import com.velreren.baselib.utils.StrUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class DiskUsageCollector {

  private HandlerThread collectorThread;
  private JSONObject storageJson;
  private JSONObject sdJson;
  private DirUsageNode rootNode;
  private DirUsageNode sdRootNode;
  private InternalPathResolver internalScanner;
  private ExternalPathResolver externalScanner;
  /**
   * bigFiles, totalBigSize and largestFileSize are reset at the start of each collectUsage, filled
   * by recordBigFile and read by buildBigFileInfo.
   */
  private LinkedList<File> bigFiles = new LinkedList<>();
  private long totalBigSize = 0;
  private long largestFileSize = 0;
  /**
   * The big-file threshold in megabytes; the default of 0 turns big-file recording off.
   */
  private int restrictSize = 0;
  /**
   * Suffixes that exclude a file from big-file recording. The list stays empty unless a non-empty
   * preference is set.
   */
  private List<String> restrictSuffixes = new ArrayList<>();
  private Context context;

  public DiskUsageCollector(Context context) {
    this.context = context.getApplicationContext();
    //设置大文件过滤限制及文件名后缀过滤
    try {
      // Reads the preference through the original context first and falls back to the application
      // context if that call throws.
      restrictSize = SharedPreferencesFactory.get(ContextUtils.getOriginalContext(this.context), "st_bf_size",
          0);
    } catch (Throwable t) {
      restrictSize = SharedPreferencesFactory.get(this.context, "st_bf_size", 0);
    }
    String suffix;
    try {
      suffix = SharedPreferencesFactory.get(ContextUtils.getOriginalContext(this.context),
          "st_ex_file_suffix", "");
    } catch (Throwable t) {
      suffix = SharedPreferencesFactory.get(this.context, "st_ex_file_suffix", "");
    }
    if (!StrUtils.isEmpty(suffix)) {
      // The preference is split on semicolons, so ".apk;.so" becomes [".apk", ".so"].
      restrictSuffixes = Arrays.asList(suffix.split(";"));
    }
    BiLogger.logObject("DiskDataCollector", "restrictSize: " + restrictSize);
    BiLogger.logObject("DiskDataCollector", "restrictFileSuffix: " + restrictSuffixes.toString());
  }

  private void collectUsage() {
    storageJson = new JSONObject();
    sdJson = new JSONObject();
    largestFileSize = 0;
    totalBigSize = 0;
    bigFiles.clear();

    //获取包名
    String packageName = context.getPackageName();
    JsonUtils.putJson(storageJson,"packageName",packageName);

    //获取存储卡情况
    List<SdCardInfo> sdCardList = new ArrayList<>();
    // The volumes are scanned before the available list is read, so that the list reflects the
    // current state.
    SdCardScanner.scanSdcards(context);
    sdCardList.addAll(SdCardScanner.getAvailableSdcards(context));
    JSONArray storageJsonArray = new JSONArray();
    for (SdCardInfo sdcardObj : sdCardList) {
      JSONObject item = new JSONObject();
      JsonUtils.putJson(item, "path", sdcardObj.path);
      JsonUtils.putJson(item, "totalSize", formatSizeGb(sdcardObj.getTotalSize()));
      JsonUtils.putJson(item, "availSize", formatSizeGb(sdcardObj.getAvailSize()));
      storageJsonArray.put(item);
    }

    JsonUtils.putJson(storageJson, "storage", storageJsonArray);

    rootNode = new DirUsageNode("root");
    sdRootNode = new DirUsageNode("root");
    internalScanner = new InternalPathResolver(context);
    externalScanner = new ExternalPathResolver(context);

    // Both directory scans run only when at least one volume was found. With no volume, both trees
    // stay empty, toJson returns null and the tree key is left out of both JSON objects.
    if (sdCardList.size() > 0) {
      String dataPathRoot = "";
      if (context.getFilesDir() != null) {
        try {
          // The files-dir path is cut at the first occurrence of the fixed package segment, and
          // that segment is appended again. This yields the app's data directory, for example
          // "/data/user/0/<segment>/files" gives "/data/user/0/<segment>". If the segment is
          // missing from the path, split returns the whole path, so the segment is simply appended
          // to it.
          dataPathRoot = context.getFilesDir().getPath().split("com.velreren.video")[0] + "com.velreren.video";
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      //开始收集应用数据的存储使用情况
      scanInternal(rootNode, new File(dataPathRoot), internalScanner);

      //开始收集应用存储卡上数据的使用情况
      try {
        dataPathRoot = "";
        // Prefers the external files directory and falls back to the external cache directory; if
        // neither exists, the external scan is skipped.
        if (context.getExternalFilesDir("") != null) {
          dataPathRoot = context.getExternalFilesDir("").getPath().split("com.velreren.video")[0] + "com.velreren.video";
        } else if (context.getExternalCacheDir() != null) {
          dataPathRoot = context.getExternalCacheDir().getPath().split("com.velreren.video")[0] + "com.velreren.video";
        }

        if (!StrUtils.isEmpty(dataPathRoot)) {
          scanExternal(sdRootNode, new File(dataPathRoot), externalScanner);
        }
      } catch (Exception e) {
        ExceptionLogger.instance.logError(e);
      }
    }

    // toJson has to run before toJsonFiltered. It can collapse a lone "unknown" child into its
    // parent's size, and the filtered render relies on those updated totals.
    JSONObject internalJson = rootNode.toJson(context);
    if (internalJson != null) {
      JsonUtils.putJson(storageJson, "iqiyi", internalJson);
    }

    JSONObject externalJson = sdRootNode.toJson(context);
    if (externalJson != null) {
      JsonUtils.putJson(sdJson, "iqiyi", externalJson);
    }

    BiLogger.logDebug("DiskDataCollector", "json=" + storageJson.toString());
    BiLogger.logDebug("DiskDataCollector", "jsonSD=" + sdJson.toString());

    String clipjson = "";
    String clipjsonSD = "";
    try {
      // Required because toJsonFiltered increments the depth on every call, including the earlier
      // run.
      rootNode.setDepth(0); //重新设置
      sdRootNode.setDepth(0);
      // A tree that renders to null throws here and is caught below. Whichever string was assigned
      // before the throw keeps its value.
      clipjson = rootNode.toJsonFiltered(context).toString();
      clipjsonSD = sdRootNode.toJsonFiltered(context).toString();

      //总长度控制
      if (clipjson.length() + clipjsonSD.length() > PreferenceStore.getInstance(context).getInt("BI_STORAGE_DIR_SIZE")) {
        clipjson = "";
        clipjsonSD = "";
      }
    } catch (Throwable t) {
      BiLogger.logError("DiskDataCollector", t.getMessage());
    }

    BiLogger.logDebug("DiskDataCollector", "clipjson=" + clipjson);
    BiLogger.logDebug("DiskDataCollector", "clipjsonSD=" + clipjsonSD);

    new StorageInfoReporter(context, storageJson, sdJson, buildBigFileInfo(), clipjson, clipjsonSD).reportStorageInfo();

    List<String> packageList = new ArrayList<>();
    packageList.add("com.velreren.video");
    packageList.add("com.tencent.qqlive");
    packageList.add("com.tencent.mm");
    packageList.add("com.youku.phone");
    packageList.add("com.ss.android.article.news");
    packageList.add("com.tencent.mobileqq");
    packageList.add("com.UCMobile");
    packageList.add("com.sina.weibo");
    packageList.add("com.ss.android.article.video");
    packageList.add("com.ss.android.ugc.aweme");

    // The loop visits every package, but it only does work below Android O. A package that is not
    // installed is skipped, and a pingback is sent only when the size callback reports success.
    for (String tempPackageName:packageList) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        final PackageInfo info = PackageUtils.getPackageInfo(context, tempPackageName, 0);
        if (info == null) {
          continue;
        }

        StorageUtils.getPkgSize(context, tempPackageName, new StorageUtils.PackageSizeCallback() {
          @Override public void onSuccess(PackageStats packgeStats, boolean succ) {
            if (succ) {
              RivalStoragePingback.sendPingback(packgeStats, info.packageName, info.versionCode
                   + "", info.versionName);
            }
          }
        });
      }
    }

    //更新收集时间
    long lastCollectTime = System.currentTimeMillis();
    // The collection time is stored only after the report and the size queries have been started.
    org.velreren.speaker.storage.util.SPUtil.getInstance(context).setStorageCollectTime(lastCollectTime);
  }

  /**
   * The checks run in order: recording is off when the threshold is 0, then files inside the
   * download-video path are skipped, then files with an excluded suffix, then files under the
   * threshold. Example: restrictSize 50 gives 52,428,800 bytes, so a file of exactly that size is
   * recorded.
   */
  private void recordBigFile(File file) {

    if (restrictSize == 0) return;
    // Only the lowercased file name is used, so the suffix match ignores case on both sides.
    String filePathFull = file.getName().toLowerCase();
    long size = file.length();

    if (file.getParent().contains("files/app/download/video")) {
      return;
    }

    //后缀命中排除列表的文件不记录
    boolean excludedSuffix = false;
    for (String postfix : restrictSuffixes) {
      if (filePathFull.endsWith(postfix.toLowerCase())) {
        excludedSuffix = true;
        break;
      }
    }
    if (excludedSuffix) {
      return;
    }

    //检查大小
    if (size < restrictSize * 1024 * 1024) {
      return;
    }

    bigFiles.add(file);
    totalBigSize = totalBigSize + size;
    if (largestFileSize < size) {
      largestFileSize = size;
    }
  }

  /**
   * Dividing twice by 1024 with integers first truncates to whole megabytes. For example,
   * 3,221,225,472 bytes becomes 3072 MB, which formats as "3".
   */
  private String formatSizeGb(long sizeb) {
    return new DecimalFormat("#.##").format(sizeb/1024/1024/1024.0f);
  }

  /**
   * Totals are given in kilobytes. Each file's size and modification date are read again at this
   * point, not taken from when the file was recorded.
   */
  private JSONObject buildBigFileInfo() {
    JSONObject obj = new JSONObject();
    long totalSize = totalBigSize/1024;
    JsonUtils.putJson(obj,"totalsize", totalSize);
    JsonUtils.putJson(obj,"bigfilesize", largestFileSize/1024);

    JSONArray array = new JSONArray();
    for (File file:bigFiles) {
      JSONObject item = new JSONObject();
      JsonUtils.putJson(item, "path", file.getAbsolutePath());
      JsonUtils.putJson(item, "filesize", file.length()/1024);
      JsonUtils.putJson(item, "time", FormatUtils.formatDate(new Date(file.lastModified())));

      array.put(item);
    }
    JsonUtils.putJson(obj,"bigFileArray", array);
    return obj;
  }

  /**
   * Recursively adds every file under file to the tree through the resolver's chain and returns
   * the summed sizes. A directory whose subtree sums to 0 (empty, or holding only zero-length
   * files) is recorded under its own chain so that it still appears. A directory that cannot be
   * listed returns 0 and records nothing.
   */
  private long scanInternal(DirUsageNode parentNode, File file, InternalPathResolver filter) {
    //文件，则放在对应节点
    if (file.isFile()) {
      String filepath = file.getAbsolutePath();
      List<String> chain = filter.resolveChain(filepath);
      BiLogger.logDebug("DiskDataCollector", "filepath=" + filepath + ", chain=" + chain.toString());
      long size = parentNode.accumulate(file, chain);
      recordBigFile(file);
      return size;
    }

    File[] files = file.listFiles();
    if (files == null) {
      return 0;
    }

    //文件夹，则看情况
    long fileSize = 0;
    for (File child : files) {
      fileSize += scanInternal(parentNode, child, filter);
    }

    if (fileSize == 0) { //如果是空目录，则也加进去
      String dirPath = file.getAbsolutePath();
      List<String> chain = filter.resolveChain(dirPath);
      BiLogger.logDebug("DiskDataCollector", "empty dirpath=" + dirPath + ", chain=" + chain.toString());
      parentNode.accumulate(file, chain);
    }

    return fileSize;
  }

  /**
   * Does the same walk as scanInternal, but builds chains with the external resolver.
   */
  private long scanExternal(DirUsageNode parentNode, File file, ExternalPathResolver filter) {
    //文件，则放在对应节点
    if (file.isFile()) {
      String filepath = file.getAbsolutePath();
      List<String> chain = filter.resolveChain(filepath);
      BiLogger.logDebug("DiskDataCollector", "filepath=" + filepath + ", chain=" + chain.toString());
      long size = parentNode.accumulate(file, chain);
      recordBigFile(file);
      return size;
    }

    File[] files = file.listFiles();
    if (files == null) {
      return 0;
    }

    //文件夹，则看情况
    long fileSize = 0;
    for (File child : files) {
      fileSize += scanExternal(parentNode, child, filter);
    }

    if (fileSize == 0) { //如果是空目录，则也加进去
      String dirPath = file.getAbsolutePath();
      List<String> chain = filter.resolveChain(dirPath);
      BiLogger.logDebug("DiskDataCollector", "empty dirpath=" + dirPath + ", chain=" + chain.toString());
      parentNode.accumulate(file, chain);
    }
    return fileSize;
  }

  /**
   * Start the collection handler thread
   */
  public void start() {
    collectorThread = new HandlerThread("DiskDataCollector");
    collectorThread.start();

    Handler handler = new Handler(collectorThread.getLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        collectUsage();
      }
    });
  }
}
