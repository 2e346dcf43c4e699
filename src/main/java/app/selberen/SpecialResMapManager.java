/*
 * Second resource map for single web pages. init builds the path "singleWeb" plus separator plus
 * name, resolves it through AppDirectory and posts a background scan of that directory. The scan
 * reads only files directly inside it, parsing any fnmap.json into key to path lists in the same
 * way ResMapManager does. ResMapUtils.findResourcePath checks this map before the ResMapManager
 * one.
 */
package app.selberen;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

import k20.AppDirectory;

public class SpecialResMapManager {
	private static SpecialResMapManager instance;
	private Map<String, List<String>> resMap = new ConcurrentHashMap();

	private SpecialResMapManager() {
	}

	public static synchronized SpecialResMapManager getInstance() {
		if (instance == null) {
			instance = new SpecialResMapManager();
		}

		return instance;
	}

	/**
	 * If the path is not a directory, or it cannot be listed, the job ends without changing the
	 * map.
	 */
	private void scanDirectory(final String dirPath) {
		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				File dir = new File(dirPath);
				if (dir.isDirectory()) {
					File[] files = dir.listFiles();
					if (files != null) {
						for (File file : files) {
							// Only a regular file named fnmap.json is parsed; templates are not
							// read here.
							if (file != null && file.isFile() && file.getName().equals("fnmap.json")) {
								SpecialResMapManager.this.parseFnMap(file, dirPath);
							}
						}

					}
				}
			}
		}, "initH5Offline");
	}

	private void parseFiles(JSONObject root, String dirPath) throws JSONException {
		JSONObject files = root.getJSONObject("files");
		Iterator<String> keys = files.keys();

		while(keys.hasNext()) {
			String key = keys.next();
			DebugLog.log("SpecialResMap", "initMap(): key=" + key);
			StringBuffer path = new StringBuffer(dirPath);
			// For example, dirPath "/d/singleWeb/x" and name "y.js" store "/d/singleWeb/x/y.js"
			// under the key.
			ResMapUtils.addResource(this.resMap, key, path.append("/").append(files.getJSONObject(key).getString("name")).toString());
		}

		DebugLog.log("SpecialResMap", "initMap(): SpecialResMap size()=" + this.resMap.size());
	}

	private void parseFnMap(File file, String dirPath) {
		if (file.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				byte[] bytes = new byte[stream.available()];
				stream.read(bytes);
				// Errors are logged, and keys added before the failure remain.
				parseFiles(new JSONObject(new String(bytes, "UTF-8")), dirPath);
			} catch (IOException | JSONException e) {
				DebugLog.e("SpecialResMap", "parseSingleResMap() IOException|JSONException=" + e.getMessage());
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						DebugLog.e("SpecialResMap", "parseSingleResMap() IOException=" + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, List<String>> getResMap() {
		return this.resMap == null ? new HashMap() : this.resMap;
	}

	/**
	 * Each call posts a new scan; paths that were already stored are not added twice, because
	 * addResource skips duplicates.
	 */
	public void init(Context context, String name) {
		StringBuilder path = new StringBuilder();
		path.append("singleWeb");
		path.append(File.separator);
		path.append(name);
		this.scanDirectory(AppDirectory.getDirectory(context, path.toString()).getAbsolutePath());
	}
}
