/*
 * Read-only holder of two ints, exposed through getFirst and getSecond.
 */
package app.dialog2;

public final class IntPair {
    private int first;
    private int second;
    public final int getSecond() {
        return this.second;
    }

    public final int getFirst() {
        return this.first;
    }
}
