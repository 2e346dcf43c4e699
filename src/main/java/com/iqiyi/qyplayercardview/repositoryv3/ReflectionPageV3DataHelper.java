/*
 * Static helpers for the detail page. One tells whether a downloaded item can be played because
 * the device is offline. The other turns a comma-separated list of card aliases into
 * CardV3InternalName values.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.repository.PlayerDownloadDataRepository;

public class ReflectionPageV3DataHelper {

    public static boolean isNetworkOkForLocalPlay(Context appContext, int hashcode) {
        PlayerDownloadDataRepository downloadDataRepository = PlayerDownloadDataRepository.getInstance(hashcode);
        // True only when the download repository for this hashcode holds an object and the network
        // status is OFF. Any connection makes it false.
        return (!downloadDataRepository.ifNullDObject() && NetWorkTypeUtils.getNetworkStatus(appContext) == NetworkStatus.OFF);
    }

    /**
     * For example, "a,b" gives two names, each mapped by valueOfwithDefault, in input order with
     * duplicates kept. A null or empty string gives an empty list. String.split drops trailing
     * empty pieces, but "a,,b" passes an empty alias to the default mapping.
     */
    public static List<CardV3InternalName> getRefreshCard(String refresh_blocks) {
        List<CardV3InternalName> cardNames = new ArrayList<>();
        if (!TextUtils.isEmpty(refresh_blocks)) {
            String[] cards = refresh_blocks.split(",");
            if (cards != null) {
                for (String cardAlias : cards) {
                    CardV3InternalName name = CardV3InternalName.valueOfwithDefault(cardAlias);
                    cardNames.add(name);
                }
            }
        }
        return cardNames;
    }
}
