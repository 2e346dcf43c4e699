/*
 * Declares one boolean setter whose body throws NullPointerException when called.
 */
package app.player.bridge;

public class PlaceholderStub {
    public void setEnabledPlaceholder(boolean b) {
        throw null;
    }
}
