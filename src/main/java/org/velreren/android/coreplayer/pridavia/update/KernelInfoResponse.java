/*
 * Adapts the kernel info response into a PlayerCoreConfigFromServer. Only the string overload of
 * parse builds a result, by handing the raw response text to that class. convert and the JSON
 * overload return null, and isSuccessData answers false for every value.
 */
package org.velreren.android.coreplayer.pridavia.update;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PlayerCoreConfigFromServer;

/**
 * Parse request return
 */
public class KernelInfoResponse extends BaseResponseAdapter<PlayerCoreConfigFromServer> {

    @Override
    public PlayerCoreConfigFromServer convert(byte[] data, String cachePolicy) {
        return null;
    }


    @Override
    public PlayerCoreConfigFromServer parse(JSONObject jSONObject) {
        return null;
    }

    @Override
    public PlayerCoreConfigFromServer parse(String responseData) {
        return new PlayerCoreConfigFromServer(responseData);
    }

    @Override
    public boolean isSuccessData(PlayerCoreConfigFromServer data) {
        return false;
    }

}
