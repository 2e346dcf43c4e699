/*
 * Key/value setting; value starts as "0" and label as empty.
 */
package app.vipinfo;

public class Setting {
    public String key;
    public boolean enabled = false;
    public int level = 0;
    public String value = "0";
    public String label = "";
}
