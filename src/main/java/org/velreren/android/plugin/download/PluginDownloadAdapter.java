package org.velreren.android.plugin.download;

import java.util.List;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * Android 应用 apk 等文件下载的适配抽象类，为了兼容多种具体实现
 *
 * 子类有：{@link PluginDownloadAdapterImpl} 等
 * */
 public abstract class PluginDownloadAdapter<O> {
    /**
     * 创建 OnLineInstance 实例对应的下载请求的对象
     * */
    public abstract O createDownloadObject(OnLineInstance instance, String launchFrom);

    /**
     * 将下载对象 O 转换为 PluginDownloadObject 类型
     * */
    public abstract PluginDownloadObject convertToPluginDownloadObject(O o);

    /**
     * 开始下载 OnLineInstance 实例对应的下载请求
     * */
    public abstract void download(OnLineInstance instance, String launchFrom);

    /**
     * 预下载
     * */
    public abstract void preDownload(OnLineInstance instance, String launchFrom, PreDownloadCallback callback);

    /**
     * 强制暂停下载 OnLineInstance 实例对应的下载请求
     * */
    public abstract void forcePauseDownload(OnLineInstance instance, String launchFrom);

    /**
     * 取消下载 OnLineInstance 实例对应的下载请求
     * */
    public abstract void cancelDownload(OnLineInstance instance, String launchFrom);

    /**
     * Calls the single-instance download for each element in list order with the same launchFrom.
     * An empty list does nothing. A null list throws NullPointerException, and each call is
     * independent, so a later element still runs if an earlier one only queued.
     */
    public void download(List<OnLineInstance> list, String launchFrom){
        for(OnLineInstance instance: list){
            download(instance, launchFrom);
        }
    }

    /**
     * 强制开始下载 OnLineInstance 实例对应的下载请求
     * */
    public abstract void forceStartDownload(OnLineInstance instance, String launchFrom);
}
