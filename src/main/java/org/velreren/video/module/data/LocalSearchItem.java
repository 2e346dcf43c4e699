package org.velreren.video.module.data;

/**
 * A search that was made on this device.
 */
public class LocalSearchItem {
    private final String name;

    public LocalSearchItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
