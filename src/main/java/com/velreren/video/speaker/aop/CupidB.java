/*
 * Forwards the SDK status JSON to Cupid. When child mode is on, it first rewrites the exact text
 * "new_user_type":"0" to "6"; any other spacing or value passes through unchanged.
 */
package com.velreren.video.speaker.aop;

import com.norvabex.cupid.Cupid;

import app.childmode.ChildModeController;

public class CupidB {

    public static void setSdkStatus(String json) {
        String newJson = json;
        if (json.contains("new_user_type") && ChildModeController.isChildModeEnabled()) {
            newJson = json.replace("\"new_user_type\":\"0\"",
                    "\"new_user_type\":\"6\"");
        }
        Cupid.setSdkStatus(newJson);
    }
}
