package lanrevio;

/**
 * Maps the known priority values to names for logs. A larger number means higher priority in
 * LanreVioManager, so 100 outranks 99.
 */
public class AdPriorityNames {
    // 全屏角标
    private final static int AD_PRIORITY_WHOLE_CORNER = 0;
    // 前贴
    private final static int AD_PRIORITY_PRE = 100;
    // 暂停
    private final static int AD_PRIORITY_PAUSE = 99;
    // 暂停遮挡
    private final static int AD_PAUSE_OVERLAY = 98;
    // 普通浮层
    private final static int AD_PRIORITY_COMMON_OVERLAY = 97;
    // 内容广告
    private final static int AD_PRIORITY_CONTENT = 96;
    // 内容广告-视点
    private final static int AD_PRIORITY_VIEW_POINT = 95;

    public static String getPriorityName(int priority) {
        // Unknown values return "", so CooperateItem.toString shows "()".
        String priorityName = "";
        switch (priority) {
            case AD_PRIORITY_WHOLE_CORNER: // 0 全屏角标
                priorityName = "AD_PRIORITY_WHOLE_CORNER";
                break;
            case AD_PRIORITY_PRE: // 100 前贴
                priorityName = "AD_PRIORITY_PRE";
                break;
            case AD_PRIORITY_PAUSE: // 99 暂停
                priorityName = "AD_PRIORITY_PAUSE";
                break;
            case AD_PAUSE_OVERLAY: // 98 暂停遮挡
                priorityName = "AD_PAUSE_OVERLAY";
                break;
            case AD_PRIORITY_COMMON_OVERLAY: // 97 普通浮层
                priorityName = "AD_PRIORITY_COMMON_OVERLAY";
                break;
            case AD_PRIORITY_CONTENT: // 96 内容广告
                priorityName = "AD_PRIORITY_CONTENT";
                break;
            case AD_PRIORITY_VIEW_POINT: // 95 内容广告-视点
                priorityName = "AD_PRIORITY_VIEW_POINT";
                break;
            default:
                break;
        }
        return priorityName;
    }
}
