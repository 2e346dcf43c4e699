package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import dmrmodel.ActionResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a Lelink request, carrying the data string returned by the server.
 */
public class LelinkResult extends ActionResult {
    // target server returns data string besides mResultStr and mErrorCode.
    protected final String mDataStr;

    public LelinkResult(int errCode, String resultStr, final String dataStr) {
        super(errCode, resultStr);
        mDataStr = dataStr;
    }

    /**
     * get the data string returned by server.
     *
     * @return the data string
     */
    public String getDataString() {
        return mDataStr;
    }

    /**
     * judge whether request is successful.
     *
     * @return return true if error code is 200 which means successful.
     */
    @Override
    public boolean isSuccessful() {
        // Only 200 counts as success; every other code, including other 2xx values, is a failure.
        return getCode() == LelinkErrorCode.REMOTE_SUCCESS;
    }

    @Override
    public int getErrorCode() {
        return getCode();
    }

    @Override
    public String getResultString() {
        return getValue();
    }

    @Override
    public String toString() {
        // Serialized as JSON for logging. A null field is left out, because putting a null value
        // removes the key.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("mErrorCode", getCode());
            jobj.put("mResultStr", getValue());
            jobj.put("mDataStr", mDataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj.toString();
    }
}
