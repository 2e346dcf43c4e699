/*
 * Serializable holder of a link, icon, title and subtitle string.
 */
package app.vipinfo;

import java.io.Serializable;

public class MediaMeta implements Serializable {
    public String link;
    public String icon;
    public String title;
    public String subtitle;
}
