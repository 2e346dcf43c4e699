/*
 * Exposes one color id as a public static int that any code can reassign.
 */
package player.module;

public final class ResColorIds {

    /**
     * color id
     */
    public static int colorId = 2131100092;
}
