/*
 * Holds the aid for a request; it starts as an empty string.
 */
package player.request;

public class RequestParams {
    private String aid = "";

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
