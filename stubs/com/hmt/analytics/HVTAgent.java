// Stand-in for an analytics SDK's video reporter: it sends nothing.
package com.hmt.analytics;

import android.content.Context;

import com.hmt.analytics.interfaces.HVTAgentCallbackInterface;

import org.json.JSONObject;

public class HVTAgent {
    public HVTAgent(Context context, String trackingId) {
    }

    public static void Initialize(Context context, int mode) {
    }

    public void initVideo(JSONObject ref, JSONObject options) {
    }

    public void send(int type, JSONObject options, HVTAgentCallbackInterface callback) {
    }
}
