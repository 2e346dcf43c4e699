/*
 * Holds descriptive strings for an advertised app. Name, url, description, icon url and version
 * come from the five-argument constructor. Action and package name are set only through their
 * setters. Under the no-argument constructor every field starts null.
 */
package ads.creative;

public class AdExtraInfo {
    private String url, version, description, name, action, packageName, iconUrl;

    public AdExtraInfo() {
    }

    /**
     * Argument order differs from field order: name comes first and url second.
     */
    public AdExtraInfo(String name, String url, String description, String iconUrl, String version) {
        this.name = name;
        this.url = url;
        this.description = description;
        this.iconUrl = iconUrl;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
