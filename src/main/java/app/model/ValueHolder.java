/*
 * Mutable holder for one public String value that is null until assigned; it does not implement
 * Serializable.
 */
package app.model;

public class ValueHolder {
    public String value;
}
