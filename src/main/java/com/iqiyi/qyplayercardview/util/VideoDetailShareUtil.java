/*
 * Builds ShareBean objects for the player detail page and hands web-view share items to the share
 * module. getShareBean fills a bean from PlayerInfo, including a mini-program path and image
 * packed in a Bundle, and returns it for the caller to send. showShare copies a WebViewShareItem
 * into a bean, sends it to the host process's share module and then records a click pingback.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.teldetix.video.data.DataHelperUtils;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.teldetix.video.utils.PlayerShareUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * player share utility
 */
public class VideoDetailShareUtil {
    /**
     * Returns null for a null playerInfo; otherwise rPage, block and rSeat are left unset when
     * empty rather than stored as empty strings.
     */
    public static ShareBean getShareBean(PlayerInfo playerInfo, String rPage, String block, String rSeat, String feedId, String ps) {
        if (playerInfo == null) {
            return null;
        }
        ShareBean shareBean = new ShareBean();

        shareBean.setShrtp("1");
        shareBean.setLandscape(false);

        if (!TextUtils.isEmpty(rPage)) {
            shareBean.setRpage(rPage);
        }
        if (!TextUtils.isEmpty(block)) {
            shareBean.setBlock(block);
        }
        if (!TextUtils.isEmpty(rSeat)) {
            shareBean.setRseat(rSeat);
        }
        // The "paopao" item is set only when the card switch reads exactly 1, and before the fixed
        // list of channels.
        if (1 == CardSwitch.getShowPaopaoShareSwitch(ApplicationContext.app)) {
            shareBean.setCustomizedSharedItems("paopao");
        }

        shareBean.setCustomizedSharedItems(
                "wechat",
                "wechatpyq",
                "qq",
                "qqsp",
                "xlwb",
                "zfb",
                "fb",
                "line",
                "link"
        );

        PlayerShareUtils.setPlayerObj(shareBean, DataHelperUtils.covertPlayerExtraObject(shareBean, playerInfo));

        // Mini-program path: with tvId "123", albumId "456", feedId "f" and ps "p" the path is
        // pages/video/video?qipuId=123&aid=456&vfm=m_493_wxfx&feedId=f&ps=p. With an empty albumId
        // it ends at "&aid=", and feedId and ps are left out.
        Bundle bundle = new Bundle();
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        StringBuffer miniAppPathBuffer = new StringBuffer();
        miniAppPathBuffer.append("pages/video/video?qipuId=");
        miniAppPathBuffer.append(tvId);

        if (!TextUtils.isEmpty(albumId)) {
            miniAppPathBuffer.append("&aid=");
            miniAppPathBuffer.append(albumId);
            miniAppPathBuffer.append("&vfm=m_493_wxfx");
            miniAppPathBuffer.append("&feedId=");
            miniAppPathBuffer.append(feedId);
            miniAppPathBuffer.append("&ps=");
            miniAppPathBuffer.append(ps);
        } else {
            miniAppPathBuffer.append("&aid=");
        }
        bundle.putString("miniPath", miniAppPathBuffer.toString());
        // The mini-app image is put only when video info exists; the path is always put.
        if (playerInfo.getVideoInfo() != null) {
            bundle.putString("mini_app_image", playerInfo.getVideoInfo().getShareWxImage());
        }
        shareBean.setMiniAppBundle(bundle);
        shareBean.setShareType(5);
        shareBean.setMode(1);

        return shareBean;
    }

    /**
     * Does nothing for a null shareItem. The platform list and image URL are copied only when
     * present, and the context travels inside the bean to the host-process share module.
     */
    public static void showShare(Context context, WebViewShareItem shareItem, String block) {
        if (shareItem == null) {
            return;
        }

        ShareBean bean = new ShareBean();
        bean.setTitle(shareItem.getTitle());
        bean.setUrl(shareItem.getLink());
        bean.setDes(shareItem.getDesc());
        bean.setPlatform(shareItem.getPlatform());
        bean.setShareType(shareItem.getShareType());
        bean.setShareResultListener(shareItem.getIonShareResultListener());
        if (shareItem.getLastSharePlatforms() != null) {
            bean.setCustomizedSharedItems(shareItem.getLastSharePlatforms());
        }

        if (!StringUtils.isEmpty(shareItem.getImgUrl())) {
            bean.setBitmapUrl(shareItem.getImgUrl());
        }
        bean.context = context;
        ModuleManager.getInstance().getShareModule().sendDataToHostProcessModule(bean);

        // The pingback is sent right after handing off the share, with the given block as is,
        // whatever the share's outcome.
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", "webview");
        params.put("block", block);
        params.put("rseat", "share_click");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }
}
