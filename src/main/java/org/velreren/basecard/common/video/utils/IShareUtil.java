package org.velreren.basecard.common.video.utils;

import android.content.Context;

import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;

/**
 * Sharing from the cards through the app's share module.
 */
public interface IShareUtil {

    List<String> getCustomizedOrderSharePlatforms(boolean checkWechat);

    List<String> getUsefulSharePlatforms(boolean addShortVideo, boolean checkWechat);

    boolean isFacebookEnable(Context context);

    boolean isWeChatEnable();

    void share(ShareEntity shareEntity);
}
