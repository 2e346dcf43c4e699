/*
 * Sends one storage report. It builds the parameter map from the three JSON objects held since
 * construction, joins it as key=value pairs with '&', and issues a GET to the pingback URL.
 */
package org.velreren.speaker.storage;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.speaker.storage.util.HttpUtils;

public class StorageInfoUtils {
	Context context;
	JSONObject jsonObject_in, jsonObject_ex, bigFileObject;

	public StorageInfoUtils(Context context, JSONObject jsonObject_in,
			JSONObject jsonObject_ex, JSONObject bigFileObject) {
		this.context = context;
		this.jsonObject_in = jsonObject_in;
		this.jsonObject_ex = jsonObject_ex;
		this.bigFileObject = bigFileObject;
	}

	@SuppressWarnings("unchecked")
	public void sendBackDeviceParameters() {

		try {

			DebugLog.d("StorageInfoUtils", "存储接口投递开始");
			Map<String, String> parameters = StorageCollectorPingback
					.buildParameters(context, jsonObject_in, jsonObject_ex, bigFileObject);

			StringBuilder sb = new StringBuilder();
			Iterator iter = parameters.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				try {
					// Values are appended as given. Only the fields that buildParameters encoded
					// itself are URL-encoded.
					sb.append(key);
					sb.append("=");
					sb.append(val);
					sb.append("&");
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
				}
			}
			// An empty map leaves sb empty, so no request is sent. Otherwise the trailing '&' is
			// cut off.
			if (sb.toString().length() > 1) {
				HttpUtils.sendDataByGet(StorageCollectorPingback.URL + "?"
                        + sb.toString().substring(0, sb.length() - 1));
			}
		} catch (Throwable e) {
			ExceptionUtils.printStackTrace(e);
		}

	}

}
