/*
 * Supplies common URL parameters for the player SDK through UrlAppendCommonParamTool. Only the
 * platform type, taken from the application context, and the client version come from real data.
 * Skin, location, cup id and QdSg are empty strings, and each call for passport or player info
 * returns a new default bean.
 */
package org.teldetix.video.utils;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class SdkPlayerCommonParamGetter implements UrlAppendCommonParamTool.ICommonParamGetter {
    @Override
    public String getPlatFormType() {
        return PlatformUtil.getPlatFormType(QyContext.sAppContext);
    }

    @Override
    public String getSkinId() {

        return "";
    }

    @Override
    public String getLocationInfo(Context context, int type) {

        return "";
    }

    @Override
    public UrlAppendCommonParamTool.PassportCommonBean getPassportInfo() {

        return new UrlAppendCommonParamTool.PassportCommonBean();
    }

    @Override
    public String getCupId() {

        return "";
    }

    @Override
    public String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getQdSg(Context context) {
        return "";
    }

    @Override
    public UrlAppendCommonParamTool.PlayerCommonBean getPlayerInfo() {
        return new UrlAppendCommonParamTool.PlayerCommonBean();
    }
}
