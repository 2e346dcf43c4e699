/*
 * Reads the same kind of JSON response as DashCodeRateInfo but picks only a video id or an mp4
 * address from program.video. Parsing with type 0 chooses vid, and parsing with type 1 then looks
 * up mp4Url and size for that vid, so type 1 relies on an earlier type 0 parse having set vid.
 */
package download.coderate;

import android.text.TextUtils;

import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.json.JSONObject;

public class DashPlayInfo extends DashCodeRateInfo{
    public String mp4Url;
    private static final String TAG4 = "d";

    public DashPlayInfo(String albumId, String tvid, int resType) {
        // Sets extra to empty and flag to false; this class adds its own parse(String, int) rather
        // than replacing parse(String).
        super(albumId, tvid, "", resType,false);
    }

    // type为0时选择vid，为1时选择mp4Url；未命中时使用备选项
    private void selectVideo(JSONArray video, int type) {
        if (video == null) {
            return;
        }
        String vid = "";
        String mp4Url = "";
        int totalSize = 0;
        // The fallback ranking starts at 100 and needs a strictly higher bid, so a bid of 100 is
        // never the fallback. With resType 16 (bid 500) and only entries of bid 300 and 600, the
        // vid of the 600 entry is chosen.
        int gearE = 100;
        for (int i = 0; i < video.length(); i++) {
            JSONObject vObject = video.optJSONObject(i);
            if (vObject != null) {
                String itemVid = optString(vObject, "vid", "");
                int bid = optInt(vObject, "bid", 0);
                int vsize = optInt(vObject, "vsize", 0);
                if(type == 0) {
                    // An exact match writes straight to the field with no break, so the last
                    // matching entry wins.
                    if (toBid(resType) == bid) {
                        this.vid = itemVid;
                    } else if (!StringUtils.isEmpty(itemVid) && bid >= 100 && bid <= 600 && bid > gearE) {
                        vid = itemVid;
                        gearE = bid;
                    }
                }else if(type == 1){
                    String itemMp4Url = optString(vObject, "mp4Url", "");
                    if (TextUtils.equals(this.vid, itemVid)) {
                        this.mp4Url = itemMp4Url;
                        this.totalSize = vsize;
                    } else if (!StringUtils.isEmpty(itemMp4Url) && bid >= 100 && bid <= 600) {
                        mp4Url = itemMp4Url;
                        totalSize = vsize;
                    }
                }
            }
        }
        // A fallback applies only when the field is still empty, so a value from an exact match or
        // an earlier parse is kept.
        if (type ==0 && StringUtils.isEmpty(this.vid)) {
            this.vid = vid;
        }else if(type == 1 && StringUtils.isEmpty(this.mp4Url)){
            this.mp4Url = mp4Url;
            this.totalSize = totalSize;
        }
    }


    public int parse(String result, int type) {
        if (StringUtils.isEmpty(result)) {

            return 2;
        }
        try {
            DebugLog.log(TAG4, "dashcoderate result:", result);
            JSONObject jsonObject = new JSONObject(result);
            this.errorCode = optString(jsonObject, "code", "");
            // Unlike parse(String), this reads neither rd nor nr and needs neither p nor content;
            // only a missing program gives 1.
            if (errorCode.equals("A00020")) {
                this.retryTime = optLong(jsonObject, "tm", 0);

                return 2;
            } else if (!errorCode.equals("A00000")) {
                return 2;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) {
                return 2;
            }
            this.status = dataObject.optInt("st");
            JSONObject programObj = dataObject.optJSONObject("program");
            if(programObj == null){
                DebugLog.log(TAG4,"programObj == null");
                return 1;
            }

            selectVideo(programObj.optJSONArray("video"), type);
            DebugLog.log(TAG4, "dashcoderate response:", this.toString());
            return 0;
        } catch (JSONException e) {
            ExceptionPrinter.printException(e);
        }
        return 2;
    }

}
