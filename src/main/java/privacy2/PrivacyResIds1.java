package privacy2;

/**
 * Plain, non-final copy of a resource id; it has to equal the id in the resource table of the same
 * build.
 */
public final class PrivacyResIds1 {

    // aapt resource value: 0x7F060035
    public static int resIdA = 0x7f060035;

}
