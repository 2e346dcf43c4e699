package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;

/**
 * Key/value store for the kernel configs of the player core.
 */
public interface IKernelInfoRepository {
    String get(Context context, String key, String defVal);

    void put(Context context, String key, String val, boolean async);
}
