package security;

import android.content.Context;

/** On a TV there is no phone or SIM, so those values are "". */
public class TvSensitiveImpl extends DefaultSensitiveImpl {

    @Override
    public String getDeviceId(Context context) {
        return "";
    }

    @Override
    public String getSimSerialNumber(Context context) {
        return "";
    }

    @Override
    public String getSubscriberId(Context context) {
        return "";
    }
}
