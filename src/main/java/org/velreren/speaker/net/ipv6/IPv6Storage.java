/*
 * Stores and loads the library's IPv6 data as strings in the app's shared preferences, one entry
 * per key.
 */
package org.velreren.speaker.net.ipv6;

import android.content.Context;

import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 *  直接使用项目本地中 sp 储存 IPv6 数据
 */
public class IPv6Storage implements IStorage {
    private Context context;

    public IPv6Storage(Context context) {
        this.context = context;
    }

    @Override
    public String read(String key) {
        // Returns an empty string as the default when the key is absent, never null.
        return SharedPreferencesFactory.get(context, key, "");
    }

    @Override
    public void save(String key, String disableJson) {
        SharedPreferencesFactory.set(context, key, disableJson);
    }


}
