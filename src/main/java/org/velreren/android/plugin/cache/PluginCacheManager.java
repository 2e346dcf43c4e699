/*
 * Singleton string cache on disk, built on ReflactionDataDiskLruCache with one value per key and a
 * 50 MB limit. Keys are MD5-hashed before they reach the disk cache, and values are stored as
 * UTF-8 text in entry stream 0. Setup is lazy: getString and put call init while diskCache is
 * null, and init finds the main and backup private directories, then opens the cache in the main
 * one and falls back to the backup if opening throws. Failures show up as null from getString or
 * false from put, not as exceptions.
 */
package org.velreren.android.plugin.cache;

import android.content.Context;

import com.velreren.baselib.security.MD5Algorithm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.teldetix.video.data.ReflactionDataDiskLruCache;
import org.velreren.context.QyContext;

/**
 * 插件的文件Cache
 */
public class PluginCacheManager {
	/**
	 * Holder-class idiom: the JVM creates the instance once, when getInstance first touches
	 * SingletonHolder, so no explicit locking is needed.
	 */
	private static class SingletonHolder {
		static PluginCacheManager instance = new PluginCacheManager();
	}

	public static PluginCacheManager getInstance() {
		return SingletonHolder.instance;
	}
	//私有化构造保证单例
	private PluginCacheManager() {

	}
	private File mainCacheDir;
	private File bakCacheDir;
	private static final String MAIN_CACHE_DIR = "plugin_cache_main";
	private static final String BACK_UP_CACHE_DIR = "plugin_cache_bak";

	protected ReflactionDataDiskLruCache diskCache;
	private static final String TAG = "PluginCacheManager";

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

	/**
	 * One value per key, so stream index 0 is the only one read or written.
	 */
	private static final int CACHE_COUNT_PER_KEY = 1;

	/**
	 * 存储之前先对key进行md5转换
	 */
	private String getStoredKey(String key) {
		// Hashing turns any key text into an MD5 string, the form the disk cache stores under.
		return MD5Algorithm.md5(key, true);
	}

	private void initCacheDir() {
		try {
			mainCacheDir = QyContext.sAppContext.getDir(MAIN_CACHE_DIR,
					Context.MODE_PRIVATE);
			bakCacheDir = QyContext.sAppContext.getDir(BACK_UP_CACHE_DIR,
					Context.MODE_PRIVATE);

		} catch (Exception e) {
			e.printStackTrace();
			// 容错处理，主缓存不可用用备份缓存
			if(bakCacheDir == null){
				try {
					bakCacheDir = QyContext.sAppContext.getDir(
							BACK_UP_CACHE_DIR, Context.MODE_PRIVATE);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 打开硬盘缓存
	 */
	private void openDiskCache() {
		try {
			diskCache = ReflactionDataDiskLruCache.open(mainCacheDir,
					CACHE_COUNT_PER_KEY, MAX_DISK_CACHE_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
			// 打开主缓存异常，打开备份缓存
			try {
				// If this also fails, diskCache stays null, and the next getString or put runs
				// init again.
				diskCache = ReflactionDataDiskLruCache.open(bakCacheDir,
						CACHE_COUNT_PER_KEY, MAX_DISK_CACHE_SIZE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 读取本地缓存
	 */
	private String readString(InputStream is) {
		StringWriter writer = new StringWriter();
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "UTF-8");
			char[] buffer = new char[2 * 1024];
			int n = -1;
			while (-1 != (n = isr.read(buffer))) {
				writer.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null signals a read failure; getString passes it on as its result.
			return null;
		} finally {
			if (isr != null) {
				try {
					// Closing the reader also closes the snapshot's input stream underneath it.
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return writer.toString();
	}

	private void writeString(OutputStream os, String value) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(value);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					// close flushes the buffered text into the editor's stream; without it the
					// content could be missing when put commits.
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 关闭Cache
	 */
	public void close() {
		if (diskCache != null) {
			try {
				diskCache.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getString(String key) {
		if (diskCache == null) {
			// Lazy setup; if init still leaves diskCache null, the get below throws inside the try
			// and null is returned.
			init();
		}

		String value = null;

		try {
			String realKey = getStoredKey(key);
			ReflactionDataDiskLruCache.Snapshot snapShot = diskCache.get(realKey);
			// A null snapshot means no entry exists for the hashed key, so value stays null.
			if (snapShot != null) {
				InputStream is = snapShot.getInputStream(0);
				value = readString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 初始化Cache
	 */
	public void init() {
		initCacheDir();
		openDiskCache();
	}

	public boolean put(String key, String value) {
		if (diskCache == null) {
			init();
		}
		ReflactionDataDiskLruCache.Editor editor = null;
		try {
			String realKey = getStoredKey(key);
			editor = diskCache.edit(realKey);
			// When edit yields null, nothing is written, yet the method still flushes and returns
			// true.
			if (editor != null) {
				OutputStream os = editor.newOutputStream(0);
				writeString(os, value);
				// The value is written before commit, so the entry is only published once its text
				// is in the stream.
				editor.commit();
			}
			diskCache.flush();
			return true;
		} catch (Exception e) {
			try {
				if (editor != null) {
					// abort drops a half-written entry so the key keeps its previous value.
					editor.abort();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return false;
	}
}
