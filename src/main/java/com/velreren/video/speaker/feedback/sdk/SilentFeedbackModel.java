/*
 * Builds the player section of a feedback report from player core info, two stored codec
 * preferences, the mobile play log file, common info, the player SDK log and the mcto log, each
 * under its own header. FeedbackSilence calls it for the player problem type. It deletes the
 * mobile play log file once the file has been read, so the file's content is reported at most
 * once.
 */
package com.velreren.video.speaker.feedback.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import fileio.IoUtils;
import prefs.PreferenceStore;

public class SilentFeedbackModel {

    public static String getPlayerLog(Context context) {
        String playerCoreLog = FeedbackLogUtils.getPlayerCoreInfo();
        // Both preference reads default to "", so an unset key leaves an empty section under its
        // header.
        String CodecInfo = PreferenceStore.getInstance(context).getString("codec_info_sp_key", "");
        String vCtrlCodec = PreferenceStore.getInstance(context).getString("v_ctrl_codec", "");
        // Resolves to <filesDir>/app/player/mobileplay/mobilePlay.txt; the same path is read below
        // and then deleted.
        String sb = context.getFilesDir().getAbsolutePath() + "/" + "app"
                + "/" + "player" + "/" + "mobileplay" + "/" + "mobilePlay.txt";
        StringBuilder playerLog = new StringBuilder();
        playerLog.append(playerCoreLog).append("\n")
                .append(">>>>>>>>>>>>>>>>>>>>>>>>").append(" Codec Info").append(">>>>>>>>>>>>>>>>>>>>>>>")
                .append("\n").append(CodecInfo).append("\n")
                .append(">>>>>>>>>>>>>>>>>>>>>>>>").append(" Codec Request").append(">>>>>>>>>>>>>>>>>>>>>>>")
                .append("\n").append(vCtrlCodec).append("\n")
                .append(">>>>>>>>>>>>>>>>>>>>>>>>").append(" Moblie Net Play Log ").append(">>>>>>>>>>>>>>>>>>>>>>>")
                .append("\n").append(IoUtils.readTextFile(sb))
                .append("\n");
        playerLog.append("\n").append(">>>>>>>>>>>>common info>>>>>>>>>>>>>>")
                .append("\n").append(DownloadFeedbackHelper.getCommonInfo(context));
        playerLog.append("\n").append(">>>>>>>>>>>>player log buffer>>>>>>>>>>>>>>")
                .append("\n").append(FeedbackLogUtils.getPlayerSdkLog());

        playerLog.append("\n").append(">>>>>>>>>>>>mcto log>>>>>>>>>>>>>>>>>>>>>>>")
                .append("\n").append(FeedbackLogUtils.getMctoPlayerLog());
        // IoUtils.deleteFile gets the file only after its contents have been read into the log above.
        if (!TextUtils.isEmpty(sb)) {
            IoUtils.deleteFile(new File(sb));
        }

        return playerLog.toString();
    }
}
