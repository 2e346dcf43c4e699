/*
 * Single-method callback that receives one string for an implementation to dispose of.
 */
package app.stats2;

public interface ResourceDisposer {
    void dispose(String stringExtra);
}
