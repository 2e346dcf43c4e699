/*
 * Assembles a player diagnostic report as one string. It combines player debug info, two stored
 * codec preferences, the mobile play log file, device info, SDK info and player info, each section
 * behind a banner line. After reading, it deletes the mobile play log file.
 */
package feedback3;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import fileio.IoUtils;
import prefs.PreferenceStore;

public class PlayerLogBuilder {

    public static String buildPlayerLogs(Context context) {
        String playerDebugInfo = SilentFeedbackSender.getPlayerDebugInfo();
        String codecInfo = PreferenceStore.getInstance(context).getString("codec_info_sp_key", "");
        String codecRequest = PreferenceStore.getInstance(context).getString("v_ctrl_codec", "");
        String mobileLog = context.getFilesDir().getAbsolutePath() + "/app/player/mobileplay/mobilePlay.txt";
        // Missing preferences come in as empty strings, so each banner still appears with an empty
        // section. The file text is read before the deletion below.
        String playInfo = playerDebugInfo + "\n" + ">>>>>>>>>>>>>>>>>>>>>>>> Codec Info>>>>>>>>>>>>>>>>>>>>>>>\n" + codecInfo + "\n" + ">>>>>>>>>>>>>>>>>>>>>>>> Codec Request>>>>>>>>>>>>>>>>>>>>>>>\n" + codecRequest + "\n" +
                ">>>>>>>>>>>>>>>>>>>>>>>> Moblie Net Play Log >>>>>>>>>>>>>>>>>>>>>>>\n" + IoUtils.readTextFile(mobileLog) + "\n" +
                "\n>>>>>>>>>>>>common info>>>>>>>>>>>>>>\n" + DownloadFeedbackHelper.getDeviceInfo(context) + "\n>>>>>>>>>>>>player log buffer>>>>>>>>>>>>>>\n" +
                SilentFeedbackSender.getSdkInfo() + "\n>>>>>>>>>>>>mcto log>>>>>>>>>>>>>>>>>>>>>>>\n" + SilentFeedbackSender.getPlayerInfo();
        // The mobile play log is deleted once its text is in playInfo. A later report therefore
        // holds only entries written after this one.
        if (!TextUtils.isEmpty(mobileLog)) {
            IoUtils.deleteFile(new File(mobileLog));
        }
        return playInfo;
    }
}
