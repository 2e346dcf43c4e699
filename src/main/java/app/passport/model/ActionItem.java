/*
 * Mutable value holder for one clickable entry, with every field public: display texts, an icon, a
 * target URL, an enabled flag and a payload string.
 */
package app.passport.model;

public class ActionItem {
    public String title;
    public String subtitle;
    public String iconUrl;
    public String actionUrl;
    public String payload;
    public boolean enabled;

    /**
     * The enabled flag comes before payload here, which is the reverse of the field order.
     */
    public ActionItem(String title, String subtitle, String iconUrl, String actionUrl, boolean enabled, String payload) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
        this.actionUrl = actionUrl;
        this.enabled = enabled;
        this.payload = payload;
    }
}
