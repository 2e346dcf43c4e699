package app.cache.stats;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.speaker.storage.item.InternalStorageItem;

/**
 * Puts the sizes of the app's internal storage folders into a storage report.
 */
public class FileSizeReporter {

    private FileSizeReporter() {
    }

    public static void fillSizeReport(Map<String, String> params, JSONObject internalStorage) {
        InternalStorageItem.buildParameter(params, internalStorage);
    }
}
