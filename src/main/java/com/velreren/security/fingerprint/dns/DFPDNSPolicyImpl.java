package com.velreren.security.fingerprint.dns;

import android.content.Context;

import com.velreren.net.adapter.IDnsPolicy;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The fingerprint request's DNS: while the backup IP list is in use the host resolves to the
 * stored backup IPs; otherwise (and when none are stored) the system DNS answers.
 */
public class DFPDNSPolicyImpl implements IDnsPolicy {

    private final Context mContext;

    public DFPDNSPolicyImpl(Context context) {
        mContext = context;
    }

    @Override
    public List<InetAddress> getIpAddressListByHostName(String hostName) {
        if (!FingerPintHelper.isUseBackUpIp()) {
            return null;
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : FingerPrintUtils.getCloudIp(mContext)) {
            try {
                // The entries are literal addresses, so no lookup happens here.
                addresses.add(InetAddress.getByName(ip));
            } catch (Exception e) {
                FpDebugLog.log(e);
            }
        }
        return addresses.isEmpty() ? null : addresses;
    }
}
