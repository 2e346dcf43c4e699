/*
 * Continues a DLNA push once the video URL request finishes; each outcome acts only when
 * isDlnaProtocol returns true for the current controller. Failure reports a parsed cast code and
 * posts event 4. Success computes a seek point and sends the push, whose reply goes to
 * DlnaPushListener.
 */
package org.teldetix.video.player;

import app.log4.LogWriter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.event.PlayerCallbackEvent;

class M3u8UrlCallback extends DlanPlayBusiness.M3u8Callback {
    final DlnaConnectListener outer;

    M3u8UrlCallback(DlnaConnectListener outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(String code) {
        DebugLog.w("DlanPlayBusiness", "push video get m3u8 url failed ", code);
        LogWriter.log("DlanPlayBusiness", "pushVideoToDlan getM3u8VideoUrl onFailtrue 1 code = " + code);
        // When isDlnaProtocol is false, no push result and no event are reported, and the caller's
        // listener is not told.
        if (outer.outer.isDlnaProtocol(outer.outer.castController, "failed in getM3u8VideoUrl")) {
            outer.outer.onPushResult(outer.qimo, false, PlayErrorUtils.parseCastCode(code));
            PlayerCallbackEvent.postIfEnabled(3, 4);
        }
    }

    @Override
    public void onSuccess(Object... results) {
        DebugLog.i("DlanPlayBusiness", "button cast callback on success");
        LogWriter.log("DlanPlayBusiness", "pushVideoToDlan DLNA getM3u8VideoUrl onSuccess 1");
        if (outer.outer.isDlnaProtocol(outer.outer.castController, "success in getM3u8VideoUrl")) {
            DebugLog.i("DlanPlayBusiness", "start send dlan push url command !", "********", outer.qimo.getM3u8Url(), "******  ", outer.outer.dataCenter.getPlayStatus());
            LogWriter.log("DlanPlayBusiness", "start send dlan push url command !" + "********" + outer.qimo.getM3u8Url() + "******  " + outer.outer.dataCenter.getPlayStatus());
            // A missing controller is reported as a failed push with code -1 but posts no event,
            // unlike the failure path above.
            if (outer.outer.castController == null) {
                outer.outer.onPushResult(outer.qimo, false, -1);
                return;
            }

            DebugLog.i("DlanPlayBusiness", "dlanVideoData SeekTime = " + outer.qimo.getSeekTime() + "  VideoHead = " + outer.outer.dataCenter.getSelectedRate());
            // pickSkipTime combines the qimo seek time with the video head.
            int seekTime = outer.outer.pickSkipTime(outer.qimo.getSeekTime(), outer.outer.dataCenter.getSelectedRate());
            // never seek before the start of the new video: a picked time of -5 becomes 0, while
            // 20 stays 20.
            seekTime = Math.max(0, seekTime);

            // The seek destination is recorded and play-next reset before castPush, in the same
            // order as the Qimo paths.
            outer.outer.setSeekDest(seekTime, "normal cast push " + seekTime + " skip: " + outer.outer.isSkipEnabled());
            outer.outer.resetPlayNext();
            outer.outer.castController.castPush(outer.qimo, new DlnaPushListener(this));
        }

    }
}
