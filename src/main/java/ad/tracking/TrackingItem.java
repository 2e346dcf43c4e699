/*
 * Mutable triple of name, value and extra strings, set together by its only constructor.
 */
package ad.tracking;

class TrackingItem {
    public String name;
    public String value;
    public String extra;

    public TrackingItem(String name, String value, String extra) {
        this.name = name;
        this.value = value;
        this.extra = extra;
    }
}
