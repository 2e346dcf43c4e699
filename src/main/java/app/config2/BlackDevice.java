/*
 * A plain holder for one device identifier, kept in a public mutable field.
 */
package app.config2;

public class BlackDevice {

    public String deviceId;
}
