package security;

import android.content.Context;

/** "1" when a hooking framework is loaded into the app, else "0". */
public class HookDetector {
    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS",
    };

    private HookDetector() {
    }

    public static String detect(Context context) {
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return "1";
            } catch (ClassNotFoundException | LinkageError e) {
                // not present
            }
        }
        return "0";
    }
}
