package com.iqiyi.passportsdk.http.request;

import org.json.JSONObject;

/**
 * Turns the JSON answer of a request into its result.
 */
public interface ResponseParser {
    Object parse(JSONObject json);
}
