/*
 * Parses a server config whose "kernel" field holds a second JSON object encoded as a string. From
 * it, the parse takes a kernel id, a timestamp and one LibraryItem per entry of its "zip" array,
 * each stamped with that kernel id. Both constructors run the same parse, and bad or missing input
 * leaves the fields null or zero instead of throwing. isValidate then decides whether the parsed
 * result can be used.
 */
package org.velreren.android.coreplayer.pridavia;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;

public class PlayerCoreConfigFromServer {
	public String mKernelIdFromServer;
	public List<LibraryItem> mLibSoListFromServer;
	public long timeStamp;
	private boolean mHasEmptyUrl;

	public PlayerCoreConfigFromServer(String configString) {
		if (!TextUtils.isEmpty(configString)) {
			try {
				init(new JSONObject(configString));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public PlayerCoreConfigFromServer(@NonNull JSONObject jobject){
		init(jobject);
	}

	private void init(@NonNull JSONObject jobject) {
		if (jobject.has("kernel")) {
			String kernelStr = jobject.optString("kernel", "");
			DebugLog.d("PLAY_SDK_LOADLIB", "kernelStr", kernelStr);
			if (TextUtils.isEmpty(kernelStr)) {
				return;
			}

			// The inner JSON is parsed separately, and a malformed string is only logged, leaving
			// every field at its default.
			JSONObject kernele = null;
			try {
				kernele = new JSONObject(kernelStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (kernele == null) {
				return;
			}
			String kernelId = kernele.optString("use_kernel_id", "");
			timeStamp = kernele.optLong("timeStamp");
			JSONArray array = kernele.optJSONArray("zip");
			if (array != null) {
				List<LibraryItem> temp = new ArrayList<>();
				// Null array entries are skipped without affecting the result.
				for (int i = 0; i < array.length(); i++) {
					LibraryItem libraryItem = new LibraryItem();
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						libraryItem.kernelId = kernelId;
						libraryItem.zipId = item.optString("id", "");

						libraryItem.downloadUrl = item.optString("download", "");
						// One entry without a download URL aborts the whole parse before the
						// kernel id and list are assigned, so isValidate returns false. For
						// example, a second entry with "download":"" also discards a good first
						// entry.
						if (TextUtils.isEmpty(libraryItem.downloadUrl)) {
							mHasEmptyUrl = true;
							return;
						}

						libraryItem.crcValue = item.optString("crc", "");
						libraryItem.fileSize = item.optInt("size", 0);
						libraryItem.version = item.optString("version", "");
						temp.add(libraryItem);
					}
				}

				// These are assigned only after the whole array passes, so a partial list is not
				// published.
				this.mKernelIdFromServer = kernelId;
				this.mLibSoListFromServer = temp;
			}
		}
	}

	/**
	 * True only when no entry lacked a URL, a kernel id was read, and the library list is not
	 * empty as judged by StringUtils.isEmpty.
	 */
	boolean isValidate() {
		if(mHasEmptyUrl)
			return false;
		if (TextUtils.isEmpty(mKernelIdFromServer) || StringUtils.isEmpty(this.mLibSoListFromServer))
			return false;
		return true;
	}
}
