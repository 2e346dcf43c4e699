/*
 * Turns collections, arrays and maps into org.json values through the recursive toJsonValue, and
 * reports device details as strings: a JSON list of network interfaces, the CPU model line, and a
 * "1"/"0" hook flag. The hook flag comes from searching the dex paths of several class loaders for
 * a fixed jar name. Most helpers swallow errors and return partial or empty results; arrayToJson
 * is the only one that throws, and only for a non-array argument.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoUtils {
	private InfoUtils() {
	}

	/**
	 * java.lang.reflect.Array handles primitive arrays as well as object arrays. Each element goes
	 * through toJsonValue, so nested arrays become nested JSONArrays. A null argument fails at
	 * getClass.
	 */
	public static JSONArray arrayToJson(Object array) throws JSONException {
		Class<?> aClass = array.getClass();
		if (!aClass.isArray()) {
			throw new JSONException("Not a primitive data: " + aClass);
		}
		final int length = Array.getLength(array);
		JSONArray result = new JSONArray();
		for (int i = 0; i < length; ++i) {
			result.put(toJsonValue(Array.get(array, i)));
		}
		return result;
	}

	/**
	 * 扫描 ClassLoader 的 dex 路径中是否包含指定字符串
	 */
	@SuppressLint("PrivateApi")
	private static boolean hasDexPath(ClassLoader classLoader, String pathFragment) {
		// Reads the pathList and dexElements fields by reflection and matches each element's
		// toString() against pathFragment. Any reflection failure gives false rather than throwing.
		if (classLoader == null)
			return false;
		if (!(classLoader instanceof BaseDexClassLoader))
			return false;
		try {
			// Both dexElements and pathList are non-public, so setAccessible is needed before
			// reading them.
			Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.DexPathList");
			Class<?> elementsClass = Class.forName("dalvik.system.DexPathList$Element");

			Method getMethod = elementsClass.getMethod("toString");
			Field field_dexElements = baseDexClassLoaderClass.getDeclaredField("dexElements");

			field_dexElements.setAccessible(true);
			Field field_pathList = BaseDexClassLoader.class.getDeclaredField("pathList");
			field_pathList.setAccessible(true);

			Object dexPathList = field_pathList.get(classLoader);
			Object[] elements = (Object[]) field_dexElements.get(dexPathList);
			for (Object element : elements) {
				String path = (String) getMethod.invoke(element);
				if (null != path && path.contains(pathFragment)) {
					return true;
				}
			}
		} catch (Throwable ignore) {
		}
		return false;
	}

	/**
	 * Checks the system class loader and its parent, then this class's loader and its parent.
	 * hasDexPath returns false for a null parent, and any exception gives false.
	 */
	private static boolean isHookedByPath(String pathFragment) {
		try {
			ClassLoader classLoader = ClassLoader.getSystemClassLoader();
			if (hasDexPath(classLoader, pathFragment))
				return true;
			if (hasDexPath(classLoader.getParent(), pathFragment))
				return true;

			classLoader = (new InfoUtils()).getClass().getClassLoader();
			if (hasDexPath(classLoader, pathFragment))
				return true;
			if (hasDexPath(classLoader.getParent(), pathFragment))
				return true;
		} catch (Exception ignore) {

		}
		return false;
	}

	/**
	 * A null collection gives an empty array. Element order follows the collection's iterator.
	 */
	public static JSONArray collectionToJson(java.util.Collection<?> collection) {
		JSONArray result = new JSONArray();
		if (collection == null) {
			return result;
		}
		for (Object o : collection) {
			result.put(toJsonValue(o));
		}
		return result;
	}

	/**
	 * Removes colons and lowercases, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
	 */
	private static String normalizeMac(String mac) {
		if (mac == null || mac.isEmpty()) {
			return "";
		}

		return mac.replaceAll(":", "")
				.toLowerCase();
	}

	/**
	 * 获取网卡信息（名称、IP、mac），以 JSON 数组字符串返回
	 */
	@SuppressLint("MissingPermission")
	public static String getMacAddresses(Context context) {
		// Returns a JSON array string of "name,ip,mac" entries. A null context gives "", and any
		// failure returns the entries gathered so far.
		if (context == null) {
			return "";
		}
		List<String> interfaceList = new ArrayList<>();
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();

				if (networkInterface.isLoopback()) {
					continue;
				}

				String mac = normalizeMac("");
				if (mac.isEmpty() || mac.equals("000000000000")) {
					// ignore empty or all-zero mac addresses
					continue;
				}

				String ip = "";
				Enumeration<InetAddress> interfaceAddress = networkInterface.getInetAddresses();
				while (interfaceAddress.hasMoreElements()) {
					InetAddress inetAddress = interfaceAddress.nextElement();
					if (inetAddress.isLoopbackAddress()) {
						continue;
					}
					ip = inetAddress.getHostAddress();
					if (ip.length() < 15) {
						// longer addresses (e.g. ipv6) are skipped
						break;
					}
					ip = "";
				}
				final String item = networkInterface.getDisplayName() + ","
						+ ip + "," + mac;
				interfaceList.add(item);
			}
		} catch (Throwable ignore) {
		}
		return collectionToJson(interfaceList).toString();
	}

	public static String getHookFlag() {
		return isXposed() ? "1" : "0";
	}

	private static boolean isXposed() {
		// The body returns on its first pass, so the loop never repeats.
		while (true) {
			if (isHookedByPath("XposedBridge.jar")) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Keys are cast to String. A non-String or null key ends the loop through the outer catch,
	 * returning the entries already added. A null map gives an empty object.
	 */
	public static JSONObject mapToJson(Map<?, ?> object) {
		JSONObject rt = new JSONObject();
		try {
			for (Map.Entry<?, ?> entry : object.entrySet()) {
				String key = (String) entry.getKey();
				if (key == null) {
					throw new NullPointerException("key == null");
				}
				Object value = entry.getValue();
				try {
					// org.json's put with a null value removes the key, so values that toJsonValue
					// maps to null are left out.
					rt.put(key, toJsonValue(value));
				} catch (JSONException ignored) {
				}
			}
		} catch (Exception localException) {

		}
		return rt;
	}

	/**
	 * Uses the first line that splits into exactly two parts on ':' with key "Processor" or "model
	 * name". "-" is returned when no line matches or reading fails.
	 */
	public static String getCpuModel() {
		try {
			for (String line : FileUtils.readLines("/proc/cpuinfo")) {
				String[] values = line.split(":");
				if (values.length == 2) {
					String k = values[0].trim();
					String v = values[1].trim();
					if (TextUtils.equals("Processor", k) || TextUtils.equals("model name", k))
						return v;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-";
	}

	/**
	 * JSON types, boxed primitives and String pass through unchanged. Collections, arrays and maps
	 * are converted recursively. Other objects in java.* packages become their toString(), for
	 * example a java.util.Date. Anything else becomes null.
	 */
	private static Object toJsonValue(Object object) {
		if (object == null) {
			return null;
		} else if ((object instanceof JSONArray)) {
			return object;
		} else if ((object instanceof JSONObject)) {
			return object;
		}
		try {
			if ((object instanceof java.util.Collection)) {
				return collectionToJson((java.util.Collection<?>) object);
			} else if (object.getClass().isArray()) {
				return arrayToJson(object);
			} else if ((object instanceof Map)) {
				return mapToJson((Map<?, ?>) object);
			} else if ((object instanceof Boolean)) {
				return object;
			} else if ((object instanceof Byte)) {
				return object;
			} else if ((object instanceof Character)) {
				return object;
			} else if ((object instanceof Double)) {
				return object;
			} else if ((object instanceof Float)) {
				return object;
			} else if ((object instanceof Integer)) {
				return object;
			} else if ((object instanceof Long)) {
				return object;
			} else if ((object instanceof Short)) {
				return object;
			} else if ((object instanceof String)) {
				return object;
			}
			Package objectPackage = object.getClass().getPackage();
			String objectPackageName = objectPackage != null ? objectPackage.getName() : "";
			return objectPackageName.startsWith("java.") ? object.toString() : null;
		} catch (Exception ignored) {
		}
		return null;
	}
}
