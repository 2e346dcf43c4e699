package statistics;

/** Where the player's statistics go. */
public class PingbackConstants {

    public enum PingbackType {
        LONGYUAN_ALT("http://msg.stats.example/v5/alt/act"),
        PINGBACK_V2("http://msg.stats.example/v5/mbd/act"),
        /** A traffic-package monitor hit: the address is the "url" parameter itself. */
        LIULIANGBAO(null);

        private final String url;

        PingbackType(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
