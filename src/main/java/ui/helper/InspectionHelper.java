package ui.helper;

import org.velreren.android.video.ui.account.util.RequestTypeMapper;

/**
 * Maps a page action of the SMS pages to the request type that the SMS and slide-inspection
 * requests carry.
 */
public class InspectionHelper {

    /**
     * The request type of the SMS-login actions, which every mapper shares; 0 for any other
     * action, which a subclass maps itself.
     */
    public static int getBaseErrorCode(int pageAction) {
        if (pageAction == RequestTypeMapper.PAGE_ACTION_SMSLOGIN
                || pageAction == RequestTypeMapper.PAGE_ACTION_RESMSLOGIN) {
            return RequestTypeMapper.getRequestType(pageAction);
        }
        return 0;
    }

    /** The request type that the slide inspection of the page is opened with. */
    public static int getInspectionType(int pageAction) {
        return RequestTypeMapper.getRequestType(pageAction);
    }

    /** The request type that the page's SMS requests are sent with. */
    public static int resolveLayoutId(int pageAction) {
        return RequestTypeMapper.getRequestType(pageAction);
    }
}
