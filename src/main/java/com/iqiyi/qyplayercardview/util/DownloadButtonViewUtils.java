/*
 * Sets the colours of an ad download button from the state of a matching app download. Green with
 * white text is used when there is no matching download or its status is -2. Grey with dark text
 * is used for statuses 0, 1 and 3, and any other status leaves the current colours as they are.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.R;

import org.velreren.card.widget.DownloadButtonView;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

public class DownloadButtonViewUtils {
    public static void updateDownloadButtonBgColor(AdAppDownloadBean downloadBean, DownloadButtonView downloadButtonView, String downloadUrl) {
        // A null button is ignored, so callers may pass a view that is not inflated yet.
        if(downloadButtonView == null)
            return;
        // The bean counts only when its download URL equals the given one; TextUtils.equals treats
        // two nulls as equal, so a bean with no URL matches a null downloadUrl.
        if(downloadBean != null && TextUtils.equals(downloadBean.getDownloadUrl(), downloadUrl)){ //有这个apk, 需更换按钮背景色
            int status = downloadBean.getStatus();
            if(status == -2) { //点击未安装, 绿底白字
                // Colours come from the application context held in QyContext, not from the
                // button's own context.
                downloadButtonView.setBackgroundColor(QyContext.sAppContext.getResources().getColor(R.color.player_common_green));
                downloadButtonView.setTextColor(QyContext.sAppContext.getResources().getColor(R.color.color_FFFFFF));
            }
            // Checked separately from -2 rather than in an else, so a status outside these four
            // sets no colour at all.
            if(status == 3 || status == 1 || status == 0){ //点击下载中, 灰底深色字
                downloadButtonView.setBackgroundColor(QyContext.sAppContext.getResources().getColor(R.color.color_f5f5f5));
                downloadButtonView.setTextColor(QyContext.sAppContext.getResources().getColor(R.color.color_333333));
            }
        }else { //没有这个apk, 绿底白字
            downloadButtonView.setBackgroundColor(QyContext.sAppContext.getResources().getColor(R.color.player_common_green));
            downloadButtonView.setTextColor(QyContext.sAppContext.getResources().getColor(R.color.color_FFFFFF));

        }
    }
}
