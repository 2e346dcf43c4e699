/*
 * Holds display settings for an action: title, subtitle, a maximum count, a tag, extra text and
 * three flags, filled through the nested builder. The builder writes straight into one
 * ActionConfig instance, and build() returns that same instance. Setters called after build()
 * therefore still change the object already returned.
 */
package vip.data;

public class ActionConfig {
    /**
     * Only title, maxCount, tag and extraInfo have builder setters. Subtitle and the three flags
     * keep these defaults in the shown code.
     */
    private String title = "";
    private String subtitle = "";
    private int maxCount = 0;
    private boolean showAd = false;
    private boolean showVipTip = false;
    private boolean cached = false;

    private String tag = "";

    private String extraInfo = "";

    public int getMaxCount() {
        return maxCount;
    }

    public String getTag() {
        return tag;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }


    public boolean isShowVipTip() {
        return showVipTip;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isCached() {
        return cached;
    }

    public static final class ActionConfigBuilder {

        private ActionConfig config;

        public ActionConfigBuilder() {
            config = new ActionConfig();
        }

        public ActionConfig build() {
            if (config == null) {
                config = new ActionConfig();
            }
            return config;
        }

        public ActionConfigBuilder setMaxCount(int count) {
            this.config.maxCount = count;
            return this;
        }

        public ActionConfigBuilder setTag(String tag) {
            this.config.tag = tag;
            return this;
        }

        /**
         * The argument is stored as extraInfo.
         */
        public ActionConfigBuilder setExtraInfo(String path) {
            this.config.extraInfo = path;
            return this;
        }

        public ActionConfigBuilder setTitle(String title) {
            this.config.title = title;
            return this;
        }
    }
}
