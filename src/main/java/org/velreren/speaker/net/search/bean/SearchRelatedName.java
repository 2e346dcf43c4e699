package org.velreren.speaker.net.search.bean;

/**
 * One suggestion of the suggest interface.
 */
public class SearchRelatedName {
    private String name;

    public String getName() {
        return name;
    }
}
