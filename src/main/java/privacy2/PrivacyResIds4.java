package privacy2;

/**
 * Non-final resource id copies; each must match the app's resource table.
 */
public final class PrivacyResIds4 {

    // aapt resource value: 0x7F0C002F
    public static int resIdA = 0x7f0c002f;

    // aapt resource value: 0x7F0C0202
    public static int resIdB = 0x7f0c0202;

}
