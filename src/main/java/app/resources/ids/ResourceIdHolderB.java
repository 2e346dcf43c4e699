/*
 * Holds one static int, resId, written in hexadecimal and reassignable.
 */
package app.resources.ids;

public final class ResourceIdHolderB {

    public static int resId = 0x7f0c0161;
}
