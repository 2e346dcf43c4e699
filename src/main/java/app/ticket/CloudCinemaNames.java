/*
 * Maps a play mode to a page name: 2 gives the full-play name, any other value the plain one.
 */
package app.ticket;

public class CloudCinemaNames {

    public static String getPlayModeName(int playMode) {
        String modeName;
        if (playMode == 2) {
            modeName = "cloud_cinema_fullply";
        } else {
            modeName = "cloud_cinema_ply";
        }
        return modeName;
    }
}
