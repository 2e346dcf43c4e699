package privacy2;

/**
 * Non-final copies of consecutive resource ids; each must equal the id the app's resource table
 * assigns it.
 */
public final class PrivacyResIds2 {

    // aapt resource value: 0x7F08036A
    public static int resIdA = 0x7f08036a;

    // aapt resource value: 0x7F08036B
    public static int resIdB = 0x7f08036b;

    // aapt resource value: 0x7F08036C
    public static int resIdC = 0x7f08036c;

    // aapt resource value: 0x7F08036D
    public static int resIdD = 0x7f08036d;

    // aapt resource value: 0x7F08036E
    public static int resIdE = 0x7f08036e;

    // aapt resource value: 0x7F08036F
    public static int resIdF = 0x7f08036f;

}
