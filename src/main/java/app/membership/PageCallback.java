/*
 * Lets an implementer report completion and supply its page name string.
 */
package app.membership;

public interface PageCallback {
    void onDone();

    String getRPage();
}
