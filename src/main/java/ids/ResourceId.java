/*
 * Holds one public, mutable int value that other code can read or reassign.
 */
package ids;

public final class ResourceId {

    public static int resourceId = 2131100200;

}
