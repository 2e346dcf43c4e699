package com.velreren.security.fingerprint.action;

import com.velreren.security.fingerprint.entity.DFPAbstractEntity;
import com.velreren.security.fingerprint.entity.DFPErrorData;
import com.velreren.security.fingerprint.entity.FingerPrintData;

import org.json.JSONObject;

/**
 * Reads the fingerprint server's answer: code "0" with a result holding dfp, expireAt and ttl is a
 * fingerprint; anything else is an error with its code and message.
 */
public class DFPRequestParser {

    public static DFPAbstractEntity parseData(JSONObject object) {
        if (object == null) {
            return null;
        }
        String code = object.optString("code");
        JSONObject result = object.optJSONObject("result");
        if ("0".equals(code) && result != null && result.optString("dfp").length() > 0) {
            return new FingerPrintData(result.optString("dfp"), result.optLong("expireAt"), result.optLong("ttl"));
        }
        return new DFPErrorData(code, object.optString("msg"));
    }
}
