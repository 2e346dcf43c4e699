package cloudconfig;

import com.velreren.security.fingerprint.network.CloudConfigBean;

/**
 * The fingerprint module's cloud config as last received: the device fingerprint (dfp) part and
 * the OFS items; null until a config arrives.
 */
public class CloudConfigHolder {
    public static volatile CloudConfigBean.ContentBean.DfpConfigBean dfpConfig;
    public static volatile CloudConfigBean.ContentBean.OfsConfigBean ofsConfig;
}
