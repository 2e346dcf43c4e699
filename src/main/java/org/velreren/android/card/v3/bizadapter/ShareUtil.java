/*
 * Adapts the card layer's share interface to the share module returned by ModuleManager,
 * expressing each query and action as a ShareBean. Each query builds a bean with a numeric request
 * code, passes it to getDataFromModule and type-checks the returned Object before using it. The
 * platform-list queries return null when the module is missing or the reply is not a List, and
 * isWeChatEnable falls back to false. share copies a ShareEntity into a bean and pushes it with
 * sendDataToModule, so no result comes back.
 */
package org.velreren.android.card.v3.bizadapter;

import android.content.Context;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class ShareUtil implements IShareUtil {
    @Override
    public List<String> getCustomizedOrderSharePlatforms(boolean checkWechat) {
        // Stays null unless the module exists and answers with a List, so callers must handle null
        // as well as an empty list.
        List<String> data = null;
        ICommunication module = ModuleManager.getInstance().getShareModule();
        if(module != null){
            ShareBean bean = new ShareBean(108);
            bean.setCheckWechat(checkWechat);
            // Unlike getUsefulSharePlatforms, this request names an explicit list of platform keys
            // in a fixed order.
            bean.setCustomizedSharedItems("wechat", "wechatpyq", "paopao", "qq", "xlwb", "qqsp", "zfb");
            Object object = module.getDataFromModule(bean);
            if (object instanceof List) {
                // Unchecked cast: only the List type is verified, not that its elements are
                // Strings.
                data = (List<String>) object;
            }
        }
        return data;
    }

    @Override
    public List<String> getUsefulSharePlatforms(boolean addShortVideo, boolean checkWechat) {
        List<String> data = null;
        ICommunication module = ModuleManager.getInstance().getShareModule();
        if(module != null){
            ShareBean bean = new ShareBean(108);
            bean.setCheckWechat(checkWechat);
            // Uses the same request code as the customized query, but passes addShortVideo through
            // setShowPaopao and gives no platform list.
            bean.setShowPaopao(addShortVideo);
            Object object = module.getDataFromModule(bean);
            if (object instanceof List) {
                data = (List<String>) object;
            }
        }
        return data;
    }
    @Override
    public boolean isFacebookEnable(Context activity){
        ShareBean shareBean = new ShareBean(101);
        return (boolean) ModuleManager.getInstance().getShareModule().getDataFromModule(shareBean);
    }
    @Override
    public boolean isWeChatEnable() {
        ICommunication iShareModule = ModuleManager.getInstance().getShareModule();
        if (null == iShareModule) {
            return false;
        }
        ShareBean weChatShareBean = new ShareBean(106);
        Object isWeChatEnable = iShareModule.getDataFromModule(weChatShareBean);
        // The module may answer null; only a non-null reply is unboxed, and otherwise the answer
        // is false.
        if (null != isWeChatEnable) {
            return (Boolean) isWeChatEnable;
        }
        return false;
    }
    @Override
    public void share(ShareEntity shareEntity){
        ShareBean shareBean = new ShareBean();
        shareBean.setShowPaopao(shareEntity.isShowPaoPao());
        shareBean.setPlatform(shareEntity.getPlatform());
        // The entity id fills both setTvid and setR.
        shareBean.setTvid(shareEntity.getId());
        shareBean.setR(shareEntity.getId());
        shareBean.setTitle(shareEntity.getName());
        shareBean.setBitmapUrl(shareEntity.getIcon());
        shareBean.setUrl(shareEntity.getShareUrl());
        shareBean.setDes(shareEntity.getDesc());
        // sendDataToModule returns nothing, so the caller gets no report of whether the share went
        // through.
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }
}
