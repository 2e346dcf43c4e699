/*
 * Looks up local file paths for resource keys in two maps. findResourcePath tries
 * SpecialResMapManager's map first and then falls back to ResMapManager's. getResourcePath uses
 * only the latter, with no url. excludedNames holds url hashes and directory names, which decide
 * which of a key's paths is picked. Every lookup returns "" rather than null when nothing matches.
 */
package app.selberen;

import android.net.Uri;

import app.crypto.Md5Util;

import com.velreren.baselib.utils.StringUtils2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.utils.ExceptionUtils;

public class ResMapUtils {
	/**
	 * Shared and mutable; being copy-on-write, it can be read while other threads add to it.
	 */
	public static List<String> excludedNames = new CopyOnWriteArrayList();

	/**
	 * Creates the list on a key's first use. A path already listed is skipped, so parsing the same
	 * fnmap.json twice adds nothing.
	 */
	public static void addResource(Map<String, List<String>> map, String key, String path) {
		List<String> paths = map.get(key);
		if (paths == null) {
			paths = new CopyOnWriteArrayList();
			map.put(key, paths);
		}

		if (!paths.contains(path)) {
			paths.add(path);
		}

	}

	public static String getResourcePath(String key) {
		String path = findInList(ResMapManager.getInstance().getResMap(), key, "");
		if (StringUtils2.isNotEmpty(path)) {
			key = path;
		} else {
			key = "";
		}

		return key;
	}

	/**
	 * Example: "/a/b/c.js" is cut to "/a/b", giving "b". A path with no slash, such as "c.js",
	 * gives "".
	 */
	private static String getParentDirName(String path) {
		String name;
		if (StringUtils2.isEmpty(path)) {
			name = "";
		} else {
			int lastSlash = path.lastIndexOf("/");
			if (lastSlash > 0) {
				path = path.substring(0, lastSlash);
			}

			int parentSlash = path.lastIndexOf("/");
			if (parentSlash >= 0) {
				name = path.substring(parentSlash + 1);
			} else {
				name = "";
			}
		}

		return name;
	}

	public static String findResourcePath(String key, String url) {
		String path = findInList(SpecialResMapManager.getInstance().getResMap(), key, url);
		if (StringUtils2.isNotEmpty(path)) {
			key = path;
		} else {
			path = findInList(ResMapManager.getInstance().getResMap(), key, url);
			if (StringUtils2.isNotEmpty(path)) {
				key = path;
			} else {
				key = "";
			}
		}

		return key;
	}

	// With no url the first path wins; a url whose hash is listed picks the path containing that hash,
	// any other url picks the first path outside the listed directories.
	private static String findInList(Map<String, List<String>> map, String key, String url) {
		List<String> paths = map.get(key);
		if (paths != null && !paths.isEmpty()) {
			if (StringUtils2.isEmpty(url)) {
				url = paths.get(0);
			} else {
				// The url is normalised and then hashed with MD5. The hash is compared with
				// excludedNames and with the text of each path.
				url = Md5Util.md5(normalizeUrl(url));
				boolean isExcluded = excludedNames.contains(url);
				int size = paths.size();

				for(int i = 0; i < size; ++i) {
					String path = paths.get(i);
					if (isExcluded) {
						if (path.contains(url)) {
							return path;
						}
					} else {
						String parentName = getParentDirName(path);
						if (!excludedNames.contains(parentName)) {
							return path;
						}
					}
				}

				// No path qualified, so "" is returned.
				url = "";
			}
		} else {
			url = "";
		}

		return url;
	}

	public static String normalizeUrl(String url) {
		if (StringUtils2.isEmpty(url)) {
			url = "";
		} else {
			try {
				URI uri = new URI(url);
				url = (new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), (String)null, (String)null)).toString();
			} catch (URISyntaxException e) {
				ExceptionUtils.printStackTrace(e);
			}
		}

		return url;
	}

	public static boolean isCached(String url) {
		boolean cached = false;
		if (StringUtils2.isNotEmpty(url)) {
			// The key is the URI-encoded normalised url. The empty url makes findInList take the
			// first path, so any path in either map counts as cached.
			if (StringUtils2.isNotEmpty(findResourcePath(Uri.encode(normalizeUrl(url)), ""))) {
				cached = true;
			}

			return cached;
		} else {
			return false;
		}
	}
}
