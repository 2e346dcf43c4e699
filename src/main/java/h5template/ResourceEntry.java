package h5template;

import java.util.List;

/**
 * One H5 page template: the pages it serves (urlPattern), its bundle, and the local scripts and
 * styles it brings.
 */
public class ResourceEntry {
    public final String id;
    public final String urlPattern;
    public final String bundlePattern;
    public final List<String> jsList;
    public final List<String> cssList;

    public ResourceEntry(String id, String urlPattern, String bundlePattern, List<String> jsList, List<String> cssList) {
        this.id = id;
        this.urlPattern = urlPattern;
        this.bundlePattern = bundlePattern;
        this.jsList = jsList;
        this.cssList = cssList;
    }
}
