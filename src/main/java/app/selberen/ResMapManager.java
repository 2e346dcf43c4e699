/*
 * Builds a map from resource key to local file paths for offline H5 content and registers page
 * templates. init posts a background job on the job queue. That job finds the directory named
 * dirName directly under rootPath. It parses its fnmap.json into resMap and its templates.json
 * into a ResourceEntry registered with ResourceRegistry. ResMapUtils reads resMap through
 * getResMap while the job may still be filling it, so lookups made before the job ends can miss
 * keys.
 */
package app.selberen;

import android.net.Uri;

import com.velreren.baselib.utils.StringUtils2;

import h5template.ResourceEntry;
import h5template.ResourceRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class ResMapManager {
	private static String TAG = "ResMap";
	private static ResMapManager instance;
	/**
	 * Keys come from the "files" object in fnmap.json. Each value is a path list kept free of
	 * duplicates by ResMapUtils.addResource.
	 */
	private Map<String, List<String>> resMap = new ConcurrentHashMap();

	private ResMapManager() {
	}

	/**
	 * Synchronized, so concurrent first calls still share one instance.
	 */
	public static synchronized ResMapManager getInstance() {
		if (instance == null) {
			instance = new ResMapManager();
		}

		return instance;
	}

	private void loadFromDirectory(final String rootPath, final String dirName) {
		// If either argument is empty, nothing is posted and the map stays as it was.
		if (!StringUtils2.isEmpty(rootPath) && !StringUtils2.isEmpty(dirName)) {
			JobManagerUtils.postRunnable(new Runnable() {
				@Override
				public void run() {
					File root = new File(rootPath);
					if (root.isDirectory()) {
						File[] children = root.listFiles();
						if (children != null) {
							// only the first sub directory with the wanted name is read
							for (File dir : children) {
								if (dir.isDirectory() && dir.getName().equals(dirName)) {
									File[] files = dir.listFiles();
									if (files != null) {
										for (File file : files) {
											if (file != null && file.getName().equals("fnmap.json")) {
												// The prefix is rootPath plus the platform separator
												// plus the directory name; parseFiles puts it in
												// front of each file name.
												ResMapManager.this.parseFnMap(file, rootPath + File.separator + dir.getName());
											} else if (file != null && file.getName().equals("templates.json")) {
												ResMapManager.this.parseTemplates(file);
											}
										}
									}
									// Scanning stops at the matching directory, even when it had
									// no files to read.
									return;
								}
							}
						}
					}
				}
			}, "initH5Offline");
		}
	}

	/**
	 * Expects {"files": {key: {"name": ...}}}. For example, with dirPath "/r/h5", the entry
	 * "a.js": {"name": "x1.js"} adds "/r/h5/x1.js" under "a.js". A missing "files" or "name"
	 * throws JSONException; entries added before the throw stay in the map.
	 */
	private void parseFiles(JSONObject root, String dirPath) throws JSONException {
		JSONObject files = root.getJSONObject("files");
		Iterator<String> keys = files.keys();

		while(keys.hasNext()) {
			String key = keys.next();
			StringBuffer path = new StringBuffer(dirPath);
			ResMapUtils.addResource(this.resMap, key, path.append("/").append(files.getJSONObject(key).getString("name")).toString());
		}

		DebugLog.d(TAG, "initMap(): resMap.size() ---- > " + this.resMap.size());
	}

	private void parseTemplates(File file) {
		if (file.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				// The buffer is sized from available() and filled by a single read.
				byte[] bytes = new byte[stream.available()];
				stream.read(bytes);
				// Fields are read with opt calls, so a missing id or pattern becomes "" and a
				// missing resourceList gives two empty lists.
				JSONObject template = new JSONObject(new String(bytes, "UTF-8"));
				String id = template.optString("id");
				String urlPattern = Uri.decode(template.optString("urlPattern"));
				String bundlePattern = Uri.decode(template.optString("bundlePattern"));
				List<String> jsList = new ArrayList<>();
				List<String> cssList = new ArrayList<>();
				JSONArray resources = template.optJSONArray("resourceList");
				if (resources != null && resources.length() > 0) {
					for(int i = 0; i < resources.length(); ++i) {
						JSONObject resource = resources.optJSONObject(i);
						if (resource != null) {
							// Resources whose type is neither js nor css are skipped; both url
							// kinds are URI-decoded, like the patterns.
							if ("js".equals(resource.optString("type"))) {
								jsList.add(Uri.decode(resource.optString("url")));
							} else if ("css".equals(resource.optString("type"))) {
								cssList.add(Uri.decode(resource.optString("url")));
							}
						}
					}
				}

				// One entry is registered per templates.json, even when its id is empty.
				ResourceRegistry.getInstance().register(new ResourceEntry(id, urlPattern, bundlePattern, jsList, cssList));
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						ExceptionUtils.printStackTrace(e);
					}
				}
			}
		}
	}

	private void parseFnMap(File file, String dirPath) {
		if (file.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				byte[] bytes = new byte[stream.available()];
				stream.read(bytes);
				// Read and parse errors are logged, and keys added before the failure remain.
				parseFiles(new JSONObject(new String(bytes, "UTF-8")), dirPath);
			} catch (IOException | JSONException e) {
				DebugLog.e(TAG, "parseSingleResMap() IOException|JSONException=" + e.getMessage());
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						DebugLog.e(TAG, "parseSingleResMap() IOException=" + e.getMessage());
					}
				}
			}
		}
	}

	public Map<String, List<String>> getResMap() {
		// Returns the live map rather than a copy, so callers see entries added later by the
		// background job.
		return this.resMap == null ? new HashMap() : this.resMap;
	}

	/**
	 * Returns at once; the directory is read later on the job queue.
	 */
	public void init(String rootPath, String dirName) {
		this.loadFromDirectory(rootPath, dirName);
	}
}
