package org.velreren.basecard.common.share;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;

/**
 * The share platforms a card can offer: those whose app is installed on the device, plus copying
 * the link; Builder turns platform ids into the entities the share views show.
 */
public final class ShareHelper {

    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_WECHAT_TIMELINE = "wechatpyq";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WEIBO = "xlwb";
    public static final String PLATFORM_LINK = "link";

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";

    private ShareHelper() {
    }

    public static boolean isWeChatEnable() {
        return isInstalled(PACKAGE_WECHAT);
    }

    /** The platforms whose app is installed, in the default order; includeLink adds copy-link. */
    public static List<String> getUsefulSharePlatforms(boolean includeLink) {
        List<String> platforms = new ArrayList<>();
        if (isWeChatEnable()) {
            platforms.add(PLATFORM_WECHAT);
            platforms.add(PLATFORM_WECHAT_TIMELINE);
        }
        if (isInstalled(PACKAGE_QQ)) {
            platforms.add(PLATFORM_QQ);
        }
        if (isInstalled(PACKAGE_WEIBO)) {
            platforms.add(PLATFORM_WEIBO);
        }
        if (includeLink) {
            platforms.add(PLATFORM_LINK);
        }
        return platforms;
    }

    /** The useful platforms with the WeChat timeline first, the order the share buttons use. */
    public static List<String> getCustomizedOrderSharePlatforms(boolean includeLink) {
        List<String> platforms = getUsefulSharePlatforms(includeLink);
        if (platforms.remove(PLATFORM_WECHAT_TIMELINE)) {
            platforms.add(0, PLATFORM_WECHAT_TIMELINE);
        }
        return platforms;
    }

    private static boolean isInstalled(String packageName) {
        Context context = CardContext.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final class Builder {

        private Builder() {
        }

        /** One enabled entity per platform id; its icon is the drawable "share_" + id. */
        public static List<ShareEntity> buildShareModulePlatforms(List<String> platforms) {
            List<ShareEntity> entities = new ArrayList<>();
            if (platforms == null) {
                return entities;
            }
            for (String platform : platforms) {
                ShareEntity entity = new ShareEntity(platform);
                entity.setPlatform(platform);
                entity.setName(platform);
                entity.setIcon("share_" + platform);
                entity.setEnabled(true);
                entities.add(entity);
            }
            return entities;
        }
    }
}
