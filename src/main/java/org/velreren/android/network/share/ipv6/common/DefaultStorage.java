/*
 * Stores string values in the app's private SharedPreferences file named "default". Reads happen
 * synchronously, and each write runs on its own background thread.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultStorage implements IStorage {
    private Context context = null;

    public DefaultStorage(Context context) {
        // The application context is kept, so this object does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public String read(String key) {
        SharedPreferences prefs = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, not null.
        return prefs.getString(key, "");
    }

    @Override
    public void save(final String key, final String value) {
        // save returns before commit finishes, so a read made straight after it may still see the
        // old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = context.getSharedPreferences("default", Context.MODE_PRIVATE)
                        .edit();
                editor.putString(key, value);
                editor.commit();
            }
        }, "IPv6DefaultStorage").start();
    }
}
