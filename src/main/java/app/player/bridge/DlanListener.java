/*
 * Callback that DlanHelper consults for the mode check and for data reporting.
 */
package app.player.bridge;

public interface DlanListener {
    boolean isDlanModel(int userId);

    void setDatacenterData(String typeString, int userId, String rpage, int flush);
}
