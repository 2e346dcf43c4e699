/*
 * Holds dialog settings whose defaults are empty strings, zero and false. A fluent Builder fills
 * them in by writing straight into one DialogConfig created in the Builder constructor, and it has
 * setters only for title, subtitle, link and maxCount.
 */
package app.dialog3;

public class DialogConfig {

    //标题
    private String title = "";
    //描述
    private String description = "";
    private int maxCount = 0;
    private boolean enabled = false;
    private boolean checked = false;
    private boolean visible = false;
    private String subtitle = "";
    /**
     * 链接
     */
    private String link = "";


    public static final class Builder {
        private DialogConfig config;

        public Builder() {
            config = new DialogConfig();
        }

        /**
         * Returns the same instance on every call, so setters called after build still change the
         * config that was already handed out.
         */
        public DialogConfig build() {
            if (config == null)
                config = new DialogConfig();
            return config;
        }

        public Builder maxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public Builder link(String link) {
            config.link = link;
            return this;
        }

        public Builder subtitle(String subtitle) {
            config.subtitle = subtitle;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }
    }
}
