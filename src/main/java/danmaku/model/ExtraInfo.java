package danmaku.model;

import java.util.List;

/**
 * A vote (or block) attached to an item: its ids, the competitor and the options to pick from.
 */
public class ExtraInfo {
    private final String id;
    private final String vcId;
    private final String competitor;
    private final List<ExtraItem> items;
    private long activityId;

    public ExtraInfo(String id, String vcId, String competitor, List<ExtraItem> items) {
        this.id = id;
        this.vcId = vcId;
        this.competitor = competitor;
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public String getVcId() {
        return vcId;
    }

    public String getCompetitor() {
        return competitor;
    }

    public List<ExtraItem> getItems() {
        return items;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    /**
     * One option: its button title, the text sent when it is picked, its id, its count and its
     * icon.
     */
    public static class ExtraItem {
        private final String title;
        private final String content;
        private final String optionId;
        private final int count;
        private final String iconUrl;
        private boolean joined;
        private String clickedBgUrl;

        public ExtraItem(String title, String content, String optionId, int count, String iconUrl) {
            this.title = title;
            this.content = content;
            this.optionId = optionId;
            this.count = count;
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getOptionId() {
            return optionId;
        }

        public int getCount() {
            return count;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        /**
         * The picture to use: the clicked background once the user has joined, else the icon.
         */
        public String getUrl() {
            return joined && clickedBgUrl != null && !clickedBgUrl.isEmpty() ? clickedBgUrl : iconUrl;
        }

        public String getBackgroundUrl() {
            return clickedBgUrl;
        }

        /**
         * An option with neither title nor icon cannot be shown.
         */
        public boolean isValid() {
            return (title != null && !title.isEmpty()) || (iconUrl != null && !iconUrl.isEmpty());
        }

        public boolean isJoined() {
            return joined;
        }

        public void setJoined(boolean joined) {
            this.joined = joined;
        }

        public void setClickedBgUrl(String clickedBgUrl) {
            this.clickedBgUrl = clickedBgUrl;
        }
    }
}
