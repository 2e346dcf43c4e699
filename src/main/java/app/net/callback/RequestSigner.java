/*
 * Single method that turns input text into a security sign string.
 */
package app.net.callback;

public interface RequestSigner {
    String getSecuritySign(String txt);
}
