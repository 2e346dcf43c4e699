package privacy2;

/**
 * Non-final resource id copies; they are not consecutive, so each is checked on its own.
 */
public final class PrivacyResIds3 {

    // aapt resource value: 0x7F090246
    public static int resIdA = 0x7f090246;

    // aapt resource value: 0x7F0908D6
    public static int resIdB = 0x7f0908d6;

    // aapt resource value: 0x7F090BF4
    public static int resIdC = 0x7f090bf4;

}
