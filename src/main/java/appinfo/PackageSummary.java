package appinfo;

/**
 * A short account of an installed package, as the ad tracking reports it.
 */
public class PackageSummary {
    private final String description;

    public PackageSummary(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
