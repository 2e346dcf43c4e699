/*
 * Plain id, name and url holder with public fields and no behaviour.
 */
package app.vipinfo;

public class Link {
    public String id;
    public String name;
    public String url;
}
