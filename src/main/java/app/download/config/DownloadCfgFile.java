/*
 * Keeps one download's metadata on disk as a Java Properties file inside its download directory.
 * The file is named from the album and TV ids. createCfgFile finds the path with getCfgFile, makes
 * the parent directory and an empty file when needed, then hands off to writeCfgFile. writeCfgFile
 * rebuilds the full property set from the bean and overwrites the file each time. writeCfgFile is
 * synchronized on the instance, so writes through one shared instance run one after another; the
 * exists-then-create steps in createCfgFile are not synchronized.
 */
package app.download.config;

import com.iqiyi.video.download.utils.ExceptionPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

import k20.AppDirectory;

/**
 * Creates and updates the config files of downloads.
 */
public class DownloadCfgFile {
    private static final String TAG = "QiyiDownloadCfgFile";

    /**
     * Create config file if it does not exist yet and write the download's info into it.
     */
    public boolean createCfgFile(DownloadObject bean) {
        File file = getCfgFile(bean);
        if (file != null) {
            // An existing file ends creation with false, the same value returned on failure, so
            // callers cannot tell "already there" apart from "could not create".
            // DownloadConfigWriter.writeOne checks existence first and rewrites existing files
            // instead.
            if (file.exists()) {
                DebugLog.log(TAG, file.getName(), " exist, don't need create file");
                return false;
            }
        }

        try {
            File parent = new File(bean.downloadFileDir);
            if (!parent.exists()) {
                AppDirectory.getStorageDir(QyContext.getAppContext(), null);
                // The mkdirs result is only logged. If the directory still does not exist,
                // createNewFile below throws IOException, and the catch turns that into false.
                boolean creatDir = parent.mkdirs();
                DebugLog.log(TAG, "parent dir is not exist and create it ,create result:", creatDir);
            }

            if (file != null) {
                // createNewFile returns false if the file appeared between the exists check and
                // this call, for example from another thread.
                boolean ret = file.createNewFile();
                if (!ret) {
                    DebugLog.log(TAG, file.getName(), " create fail");
                    return false;
                }
            }
            // Also reached when file is null; writeCfgFile then computes the path again, gets null
            // and returns false.
            return writeCfgFile(bean);
        } catch (SecurityException e) {
            ExceptionPrinter.printException(e);
        } catch (IOException e) {
            ExceptionPrinter.printException(e);
        }
        // Reached only when a SecurityException or IOException was caught and printed.
        return false;
    }

    /**
     * get config file
     *
     * @return file named albumId_tvId.qiyicfg in the download dir
     */
    public File getCfgFile(DownloadObject bean) {
        File file = null;
        try {
            // The name is albumId + "_" + tvId + ".qiyicfg", so ids "a1" and "t9" give
            // "a1_t9.qiyicfg" in downloadFileDir. Because the name depends only on these two ids,
            // two beans with the same ids share one file.
            file = new File(bean.downloadFileDir, bean.getAlbumId() + "_" + bean.getTVId() + ".qiyicfg");
        } catch (SecurityException e) {
            ExceptionPrinter.printException(e);
        }
        return file;
    }

    /**
     * Write the download's properties into its config file.
     */
    public synchronized boolean writeCfgFile(DownloadObject bean) {
        DebugLog.log(TAG, "update cfg file start");
        if (null == bean) {
            DebugLog.log(TAG, "bean is null ,don't need to update");
            return false;
        }

        // Both ids are required: they form the file name, and Properties, being a Hashtable,
        // throws NullPointerException on a null value.
        if ((null == bean.getAlbumId()) || (null == bean.getTVId())) {
            return false;
        }

        try {
            final Properties beanProps = new Properties();
            beanProps.put("albumid", bean.getAlbumId());
            beanProps.put("tvid", bean.getTVId());
            // Nullable strings are stored as "" and other fields as String.valueOf text.
            // Properties.store only handles String keys and values, and Hashtable rejects null.
            beanProps.put("imgUrl", null == bean.imgUrl ? "" : bean.imgUrl);
            beanProps.put("fileName", null == bean.fileName ? "" : bean.fileName);
            beanProps.put("fileSize", String.valueOf(bean.fileSize));
            beanProps.put("text", null == bean.text ? "" : bean.text);
            // Enums are saved by ordinal, so reordering the status or display type constants
            // changes what existing files decode to.
            beanProps.put("status", String.valueOf(bean.status.ordinal()));
            beanProps.put("progress", String.valueOf(bean.progress));
            beanProps.put("downloadRequestUrl", null == bean.downloadRequestUrl ? "" : bean.downloadRequestUrl);
            beanProps.put("downloadFileDir", bean.downloadFileDir == null ? "" : bean.downloadFileDir);
            beanProps.put("fDownloadRequestUrl", bean.fDownloadRequestUrl == null ? "" : bean.fDownloadRequestUrl);
            beanProps.put("episode", String.valueOf(bean.episode));
            beanProps.put("videoDuration", String.valueOf(bean.videoDuration));
            beanProps.put("clm", null == bean.clm ? "" : bean.clm);
            beanProps.put("cid", String.valueOf(bean.cid));
            beanProps.put("res_type", String.valueOf(bean.res_type));
            beanProps.put("display_type", String.valueOf(bean.displayType.ordinal()));
            beanProps.put("_a_t", null == bean._a_t ? "" : bean._a_t);
            beanProps.put("year", null == bean.year ? "" : bean.year);
            beanProps.put("clicked", String.valueOf(bean.clicked));
            beanProps.put("isDownloadPlay", String.valueOf(bean.isDownloadPlay));
            beanProps.put("errorCode", bean.errorCode == null ? "" : bean.errorCode);
            beanProps.put("f4vJsonUrl", bean.f4vJsonUrl == null ? "" : bean.f4vJsonUrl);
            beanProps.put("downloadWay", String.valueOf(bean.downloadWay));
            beanProps.put("downloadTime", String.valueOf(bean.downloadTime));
            beanProps.put("_pc", String.valueOf(bean._pc));
            beanProps.put("vid", bean.vid == null ? "" : bean.vid);
            beanProps.put("subTitle", String.valueOf(bean.subTitle));
            beanProps.put("taskStatus", String.valueOf(bean.getStatus()));

            beanProps.put("auto", String.valueOf(bean.auto));
            //完成时间dl_complete_time
            beanProps.put("dl_complete_time", String.valueOf(bean.dl_complete_time));
            beanProps.put("danmakuStateOnAdd", String.valueOf(bean.danmakuStateOnAdd));
            beanProps.put("playRc", String.valueOf(bean.playRc));
            beanProps.put("unlock", String.valueOf(bean.unlock));
            beanProps.put("play_mode", String.valueOf(bean.play_mode));
            beanProps.put("imgUrlState", String.valueOf(bean.imgUrlState));
            beanProps.put("mNeedDel", String.valueOf(bean.mNeedDel));
            beanProps.put("lid", String.valueOf(bean.lid));
            beanProps.put("ct", String.valueOf(bean.ct));
            beanProps.put("cf", String.valueOf(bean.cf));
            beanProps.put("exJson", String.valueOf(bean.exJson));
            beanProps.put("audioVid", String.valueOf(bean.audioVid));
            beanProps.put("isDolbyVision", String.valueOf(bean.isDolbyVision));
            beanProps.put("isHDR", String.valueOf(bean.isHDR));
            beanProps.put("kvMap", bean.getKVMapString());
            beanProps.put("dr", String.valueOf(bean.dr));
            beanProps.put("tail_start_point", String.valueOf(bean.video_tail_start_point));
            beanProps.put("bullet_num", String.valueOf(bean.bullet_num));
            beanProps.put("drmType", String.valueOf(bean.drmType));
            beanProps.put("drmVersion", String.valueOf(bean.drmVersion));
            beanProps.put("isDrmqV31", String.valueOf(bean.isDrmqV31));

            // The path is worked out again here, so a bean whose directory or ids changed since
            // creation is written to its new path.
            File file = getCfgFile(bean);
            if (file == null) {
                DebugLog.log(TAG, "DownloadBean is null，do not update config file");
                return false;
            }
            // FileOutputStream truncates an existing file, so each call fully replaces the
            // previous contents rather than merging with them.
            FileOutputStream outputStream = new FileOutputStream(file);
            // With an empty comment argument, store still writes a comment line and a timestamp
            // comment line before the properties.
            beanProps.store(outputStream, "");
            outputStream.close();
            DebugLog.log(TAG, "config file update success");
        } catch (IOException e) {
            ExceptionPrinter.printException(e);
            return false;
        }
        // True only after the properties were stored and the stream was closed without an
        // IOException.
        return true;
    }

}
