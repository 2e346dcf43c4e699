/*
 * Holds one static int, resId, which any code can reassign.
 */
package app.resources.ids;

public final class ResourceIdHolderA {

    public static int resId = 2131298840;

}
