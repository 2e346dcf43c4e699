package download.coderate;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import com.iqiyi.video.download.utils.ExceptionPrinter;

/**
 * The video info of one download (the v_download answer): its ids, names, pictures, pay and
 * display data, and whether it may be downloaded. The answer is {"code": "A00000", "data": {...}},
 * with the data keys named after the fields below (snake case).
 */
public class CodeRateInfo {
    private static final String TAG = "CodeRateInfo";

    public final String albumId;
    public final String tvId;
    public final int resType;

    public String vid;
    public String mp4Url;
    public String f4vUrl;
    public String v2Img;
    public String imageUrl;
    public String year;
    public String tvText;
    public String subTitle;
    public String payMark;
    public String vipType;
    public String sourceId;
    public String downloadAuth;
    public String mainTitle;
    public String displaySubTitle;
    public String albumType;
    public String clmType;
    public String plistTitle;
    public String plistImg;
    public String preImgUrl;
    public String preImgRule;
    public String starInfoJson;
    public String ignoreStarJson;
    public int episode;
    public int pc;
    public int danmuCtrl;
    public int videoCtype;
    public int vipVideo;
    public int cid;
    public int blockType;
    public int tvsCount;
    public int pid;
    public int plistOrder;
    public int preImgInterval;
    public int bulletNum;
    public long videoDuration;
    public long videoTailStartPoint;
    /** Total size of the download, in bytes. */
    public long length;
    public boolean forbidDownload;

    private String downloadCacheDay;
    private int logoType;
    private int logoPosition;
    private String logoHidden;
    private int cptRatio;
    private int playMode = -1;

    public CodeRateInfo(String albumId, String tvId, int resType) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.resType = resType;
    }

    /**
     * Reads the answer into the fields. False, with the fields untouched, for an empty or
     * malformed answer, a code other than A00000 or no data. type 0 is the v_download answer.
     */
    public boolean parseCodeRateResult(String result, int type) {
        if (result == null || result.isEmpty()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (!"A00000".equals(json.optString("code"))) {
                DebugLog.log(TAG, "code:", json.optString("code"));
                return false;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return false;
            }
            vid = data.optString("vid");
            mp4Url = data.optString("mp4_url");
            f4vUrl = data.optString("f4v_url");
            v2Img = data.optString("v2_img");
            imageUrl = data.optString("img_url");
            year = data.optString("year");
            tvText = data.optString("text");
            subTitle = data.optString("sub_title");
            payMark = data.optString("pay_mark", null);
            vipType = data.optString("vip_type");
            sourceId = data.optString("source_id");
            downloadAuth = data.optString("download_auth");
            mainTitle = data.optString("display_main_title");
            displaySubTitle = data.optString("display_sub_title");
            albumType = data.optString("album_title");
            clmType = data.optString("clm");
            plistTitle = data.optString("plist_title");
            plistImg = data.optString("plist_img");
            preImgUrl = data.optString("pre_img_url");
            preImgRule = data.optString("pre_img_rule");
            starInfoJson = data.optString("star_info");
            ignoreStarJson = data.optString("ta_not", null);
            episode = data.optInt("order");
            pc = data.optInt("pc");
            danmuCtrl = data.optInt("danmu_ctrl");
            videoCtype = data.optInt("ctype");
            vipVideo = data.optInt("is_vip");
            cid = data.optInt("cid");
            blockType = data.optInt("block_type");
            tvsCount = data.optInt("tvs_count");
            pid = data.optInt("pid");
            plistOrder = data.optInt("plist_order");
            preImgInterval = data.optInt("pre_img_interval");
            bulletNum = data.optInt("bullet_num");
            videoDuration = data.optLong("duration");
            videoTailStartPoint = data.optLong("video_tail_start_point");
            length = data.optLong("length");
            forbidDownload = data.optInt("forbid_download") == 1;
            downloadCacheDay = data.optString("dl_cache_day");
            logoType = data.optInt("logo");
            logoPosition = data.optInt("logo_position");
            logoHidden = data.optString("logo_hidden");
            cptRatio = data.optInt("cpt_r");
            playMode = data.optInt("play_mode", -1);
            return true;
        } catch (JSONException e) {
            ExceptionPrinter.printException(e);
            return false;
        }
    }

    public String getDownloadCacheDay() {
        return downloadCacheDay;
    }

    public int getLogoType() {
        return logoType;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    public String getLogoHidden() {
        return logoHidden;
    }

    public void setLogoHidden(String logoHidden) {
        this.logoHidden = logoHidden;
    }

    public int getCptRatio() {
        return cptRatio;
    }

    public int getPlayMode() {
        return playMode;
    }
}
