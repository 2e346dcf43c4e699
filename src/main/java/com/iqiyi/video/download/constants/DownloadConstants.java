/*
 * Holds download constants and three process-wide UI visibility flags. The flags are volatile, and
 * every accessor is also synchronized on the class, so a value set on one thread is seen by
 * readers on any other.
 */
package com.iqiyi.video.download.constants;

/**
 * 下载模块通用变量定义类
 * 
 */
public class DownloadConstants {
	
	/**
	 * Three type values, 0 to 2, tell whether a status change concerns the status, the progress or
	 * an updated object.
	 */
	public static final int DOWNLOAD_STATUS_CHANGED_TYPE_STATUS = 0;
	
	public static final int DOWNLOAD_STATUS_CHANGED_TYPE_PROGRESS = 1;
	
	public static final int DOWNLOAD_STATUS_CHANGED_TYPE_UPDATE_OBJECT = 2;

	/***
	 *  下载默认编码
	 */
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	/**
	 * Callback message codes are 200 plus an offset, so this one is 205 and the ones below run
	 * from 208 to 211. New codes must avoid these values to stay distinct.
	 */
	public static final int MSG_DOWNLOAD_CALLBACK_ON_ADDSUCCESS = 200 + 5;
	
	/**
	 * 下载任务的回调，手机存储空间满
	 */
	public static final int MSG_DOWNLOAD_CALLBACK_ON_SDCARD_FULL = 200 + 8;

	/**
	 * 下载任务的回调，下载准备工作
	 */
	public static final int MSG_DOWNLOAD_CALLBACK_ON_PREPARE = 200 + 9;
	
	/**
	 * 下载任务的回调，暂停任务
	 */
	public static final int MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL = 200 + 10;
	
	/**
	 * 视频尺寸改变
	 */
	public static final int MSG_DOWNLOAD_CALLBACK_ON_VIDEO_SIZE_CHANGE = 200 + 11;

	/**
	 * SP文件中下载最大并发数字段
	 */
	public final static String SP_KEY_DOWNLOAD_PARALLE_NUM = "SP_KEY_DOWNLOAD_PARALLE_NUM";

	/**
	 * 判断下载中心是否可见
	 */
	private static volatile boolean downloadCenterVisible = false;

	/**
	 * 判断我的下载界面是否可见
	 */
	private static volatile boolean downloadViewVisible = false;
	
	/**
	 * 判断我的主界面是否可见
	 */
	private static volatile boolean myMainViewVisible = false;

	/**
	 * 获取下载中心是否可见
	 */
	synchronized public static boolean isDownloadCenterVisible() {
		return downloadCenterVisible;
	}

	/**
	 * 获取我的下载界面是否可见
	 */
	synchronized public static boolean isDownloadViewVisible() {
		return downloadViewVisible;
	}
	
	public static final String FLAG_STOP_DOWNLOAD_SERVICE = "FLAG_STOP_DOWNLOAD_SERVICE";

	/**
	 * 获取我的主界面是否可见
	 */
	synchronized public static boolean isMyMainViewVisible() {
		return myMainViewVisible;
	}

	/**
	 * 设置下载中心是否可见
	 * 
	 * @param downloadCenterVisible
	 */
	synchronized public static void setDownloadCenterVisible(
			boolean downloadCenterVisible) {
		DownloadConstants.downloadCenterVisible = downloadCenterVisible;
	}

	/**
	 * 设置我的下载界面是否可见
	 * 
	 * @param downloadViewVisible
	 */
	synchronized public static void setDownloadViewVisible(
			boolean downloadViewVisible) {
		DownloadConstants.downloadViewVisible = downloadViewVisible;
	}
	
	/**
	 * 设置我的主界面是否可见
	 * 
	 * @param myMainViewVisible
	 */
	synchronized public static void setMyMainViewVisible(
			boolean myMainViewVisible) {
		DownloadConstants.myMainViewVisible = myMainViewVisible;
	}

}
