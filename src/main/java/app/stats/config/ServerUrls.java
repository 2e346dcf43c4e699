/*
 * Holds the statistics endpoint address as one mutable static field.
 */
package app.stats.config;

public class ServerUrls {
    public static String serverUrl = "https://stats.example/ms.gif";
}
