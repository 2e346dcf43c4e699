/*
 * Builds player endpoint URLs by appending fixed paths to the shared, reassignable static base
 * URL.
 */
package playerrequest;

public class ApiUrls {
    public static String baseUrl = "https://openapi.example";

    public static String getPlayerTabsUrl() {
        return baseUrl + "/audio_views_plt/3.0/player_tabs";
    }

    public static String getCategoryUrl() {
        return baseUrl + "/audio_views_category/3.0/ug_play_rec";
    }
}
