// Stand-in for a device-id SDK's native entry: there is no native part to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
