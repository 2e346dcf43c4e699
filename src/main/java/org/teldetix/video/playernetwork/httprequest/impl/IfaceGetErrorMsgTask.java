package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.text.TextUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * Downloads the table of play error messages from the address the play info named for the given
 * table version. The answer is the table's JSON text.
 */
public class IfaceGetErrorMsgTask extends PlayerRequestImpl {

    private final long mVersion;
    private final String mUrl;

    public IfaceGetErrorMsgTask(long version, String url) {
        this.mVersion = version;
        this.mUrl = url;
    }

    public long getVersion() {
        return mVersion;
    }

    /** The table's address as given; no address means no request. */
    @Override
    public String buildRequestUrl(Context context, Object... args) {
        return TextUtils.isEmpty(mUrl) ? "" : mUrl;
    }
}
