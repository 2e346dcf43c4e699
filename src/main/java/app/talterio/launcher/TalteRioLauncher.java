/*
 * Turns an ad into a launch of a vertical player screen when the ad's extra info asks for it. The
 * one static method fetches the extra-info JSON for the ad's id from Cupid and reads its
 * isTalteRio flag. Only when that flag equals 1 does it copy the ids and the s2, s3 and s4 values
 * into a TalteRio and a PlayerPb2Data. Both objects go into a Bundle on an explicit Intent naming
 * a fixed package and activity, which the caller's Activity starts. An empty string, a flag other
 * than 1, or a parse error leaves the result false.
 */
package app.talterio.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.norvabex.cupid.Cupid;

import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

import app.talterio.TalteRio;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import playerdata.PlayerPb2Data;

public class TalteRioLauncher {


    /**
     * Opens the vertical mini-drama player when the ad's extra info marks it as a mini drama.
     */
    public static boolean launchTalteRio(Activity activity, PriveMex<PreAD> ad) {
        boolean launch = false;
        // ad.getAdId() runs outside the try block, so a null ad throws NullPointerException to the
        // caller instead of returning false.
        String extraInfoString = Cupid.getAdExtraInfo(ad.getAdId());
        if (StringUtils2.isNotEmpty(extraInfoString)) {
            try {
                TalteRio talteRio = new TalteRio();
                // Malformed JSON makes this constructor throw JSONException, which the catch below
                // logs before the method returns false.
                JSONObject jsonObject = new JSONObject(extraInfoString);
                // A missing isTalteRio key yields the default 0, which skips the launch.
                talteRio.setIsTalteRio(MapUtils.readInt(jsonObject, "isTalteRio", 0));
                if (talteRio.getIsTalteRio() == 1) {
                    talteRio.setImpressionId(MapUtils.readString(jsonObject, "impressionId", ""));
                    talteRio.setAlbumId(MapUtils.readString(jsonObject, "albumId", ""));
                    talteRio.setTvId(MapUtils.readString(jsonObject, "tvId", ""));
                    talteRio.setCtype("0");
                    JSONObject creativeObj = MapUtils.readObj(jsonObject, "creativeObject");
                    // resumePlayType is read as a string under creativeObject and converted with 0
                    // passed to toInt as the fallback, so a value of "2" gives 2.
                    String resumePlayType = MapUtils.readString(creativeObj, "resumePlayType", "0");
                    int resumePlayTypeInt = NumberUtils.toInt(resumePlayType, 0);
                    talteRio.setResumePlayType(resumePlayTypeInt);
                    talteRio.setRcCheckPolicy(1);
                    talteRio.setS2(MapUtils.readString(jsonObject, "s2", ""));
                    talteRio.setS3(MapUtils.readString(jsonObject, "s3", ""));
                    talteRio.setS4(MapUtils.readString(jsonObject, "s4", ""));

                    Intent intentTalteRio = new Intent();
                    intentTalteRio.setClassName("com.velreren.video.speaker", "org.velreren.speaker.activity.VerticalPlayerActivity");
                    intentTalteRio.putExtra("aid", talteRio.getAlbumId());
                    intentTalteRio.putExtra("tvid", talteRio.getTvId());
                    if (talteRio.getRcCheckPolicy() == 1) {
                        intentTalteRio.putExtra("rcCheckPolicy", 1);
                    } else {
                        intentTalteRio.putExtra("rcCheckPolicy", 0);
                    }
                    intentTalteRio.putExtra("ctype", talteRio.getCtype());
                    // The impression_id extra is added only when non-empty, so the receiving
                    // activity gets no such extra rather than an empty string.
                    if (!StringUtils2.isEmpty(talteRio.getImpressionId())) {
                        intentTalteRio.putExtra("impression_id", talteRio.getImpressionId());
                    }

                    intentTalteRio.putExtra("PB2Key", "tag");
                    intentTalteRio.putExtra("isTalteRio", talteRio.getIsTalteRio());
                    Bundle bundle = new Bundle();
                    PlayerPb2Data playerPb2Data = new PlayerPb2Data();
                    playerPb2Data.setS2(talteRio.getS2());
                    // Each of s2, s3 and s4 is written twice, through both the plain and the
                    // ps-prefixed setter of PlayerPb2Data.
                    playerPb2Data.setPs2(talteRio.getS2());
                    playerPb2Data.setS3(talteRio.getS3());
                    playerPb2Data.setPs3(talteRio.getS3());
                    playerPb2Data.setS4(talteRio.getS4());
                    playerPb2Data.setPs4(talteRio.getS4());
                    // putSerializable only accepts Serializable types, so PlayerPb2Data and
                    // TalteRio must stay Serializable.
                    bundle.putSerializable("nextData", playerPb2Data);
                    bundle.putSerializable("talteRioData", talteRio);
                    intentTalteRio.putExtras(bundle);
                    launch = true;
                    activity.startActivity(intentTalteRio);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return launch;
    }

}
