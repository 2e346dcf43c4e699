/*
 * Serves PlayerState queries by reading from a PlayerController. Most methods forward to a single
 * controller getter, often one whose name differs from the query it answers. getVideoId builds a
 * short tag from the renderer's JSON callback data, and getPlayMode runs a command through
 * invokeCommand and reads a field from the JSON reply. Only getVideoId and getPlayMode check the
 * controller for null; the other methods need a non-null controller.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import app.player.PlayerState;
import app.player.stats.PlayerEventRecorder;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

public class CastController implements PlayerState {
    /**
     * Set once by the constructor and never replaced; every query reads through it.
     */
    private PlayerController controller;

    public CastController(PlayerController controllerParam) {
        this.controller = controllerParam;
    }

    @Override
    public boolean isPrepared() {
        // Answers with the controller's isZoomAiDegradeGpu result.
        return this.controller.isZoomAiDegradeGpu();
    }

    @Override
    public int getPosition() {
        return this.controller.getHitsCount();
    }

    @Override
    public int getDuration() {
        return this.controller.getCoreType();
    }

    @Override
    public AudioTrack getAudioTrack() {
        return this.controller.getCurrentAudioTrack();
    }

    @Override
    public PlayerEventRecorder getPlayerCore() {
        return this.controller.getEventTracker();
    }

    @Override
    public String getVideoId() {
        // With no controller or no callback data the tag is empty. Parse errors also give an empty
        // tag.
        if (controller == null) return "";
        String retJson = controller.getRenderSuccessCallbackData();
        if (retJson == null) return "";
        try {
            JSONObject retJsonObj = new JSONObject(retJson);
            // optInt gives 0 for a missing key, so absent fields match neither shader branch nor
            // the p3 check.
            int type = retJsonObj.optInt("shader_type");
            int isP3 = retJsonObj.optInt("is_p3");
            StringBuilder stringBuilder = new StringBuilder();
            // Example: {"shader_type":9,"is_p3":1} gives "hdr_p3", shader_type 23 with is_p3 0
            // gives "cuva_", and shader_type 1 with is_p3 2 gives "p3".
            if (type == 23) {
                stringBuilder.append("cuva_");
            } else if (type == 9) {
                stringBuilder.append("hdr_");
            }
            // Addp3Version
            if (isP3 == 1 || isP3 == 2) {
                stringBuilder.append("p3");
            }
            return stringBuilder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return this.controller.getVideoInfo();
    }

    @Override
    public int getBufferLength() {
        return this.controller.getBufferLength();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return this.controller.getPlayerInfo();
    }

    @Override
    public int getPlayMode() {
        if (controller == null) return -1;
        JSONObject jsonObject = new JSONObject();
        // Command 25 is sent with an empty JSON object, "{}", as its argument.
        String result = controller.invokeCommand(25, jsonObject.toString());
        try {
            JSONObject jsonObject1 = new JSONObject(result);
            // Gives -1 when the reply lacks origin_hdr_type. A missing controller or an unparsable
            // reply also gives -1.
            return jsonObject1.optInt("origin_hdr_type", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public PlayerRate getRate() {
        // Null when the controller has no bit-rate info yet.
        BitRateInfo info = controller.getNullableBitRateInfo();
        return info != null ? info.getCurrentBitRate() : null;
    }

    @Override
    public boolean isLive() {
        return this.controller.isZoomAiStatusOpen();
    }
}
