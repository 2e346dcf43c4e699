package player.module;

/**
 * The second page's extra key and the names of the pages it can hold; SecondPageActivity picks
 * its fragment by the name that RouterUtils.openSecondPage puts under the key.
 */
public final class PageNames {

    public static final PageNames INSTANCE = new PageNames();

    private static final String PAGE_ID_KEY = "page_id";
    private static final String MY_SUBSCRIBED = "my_subscribed";
    private static final String RANK = "rank";
    private static final String KNOWLEDGE_SUBSCRIBE = "knowledge_subscribe";
    private static final String PRIVACY = "privacy_setting";
    private static final String ORDER_RECORD = "order_record";

    private PageNames() {
    }

    public String getPageIdKey() {
        return PAGE_ID_KEY;
    }

    public String getSubscribedPageId() {
        return MY_SUBSCRIBED;
    }

    public String getRankingPageId() {
        return RANK;
    }

    public static String extraKey() {
        return PAGE_ID_KEY;
    }

    public static String mySubscribed() {
        return MY_SUBSCRIBED;
    }

    public static String rank() {
        return RANK;
    }

    /** The purchased courses page. */
    public static String knowledgeSubscribe() {
        return KNOWLEDGE_SUBSCRIBE;
    }

    public static String getSecondPageName() {
        return KNOWLEDGE_SUBSCRIBE;
    }

    public static String privacy() {
        return PRIVACY;
    }

    public static String privacySettingPage() {
        return PRIVACY;
    }

    public static String orderRecord() {
        return ORDER_RECORD;
    }

    public static String orderRecordPage() {
        return ORDER_RECORD;
    }
}
