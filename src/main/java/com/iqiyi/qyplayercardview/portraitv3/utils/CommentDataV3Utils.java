/*
 * Reads comment feature switches from a card's kvPair map and checks login state through the
 * passport module. All switch checks go through isTrue, which treats a missing map or key as a
 * match. As a result, a card with no switches allows the input box and content display and needs
 * no login.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.video.module.icommunication.ModuleManager;

public class CommentDataV3Utils {
    private final static String ENABLE_LOGIN = "loginEnable";
    private final static String ENABLE_DEFALUT = "1";
    private final static String ENABLE_INPUT = "inputBoxEnable";

    private final static String ENABLE_CONTENT = "contentDisplayEnable";

    private static Card sTempCard;

    /**
     * Returns the template parameter only while sTempCard is null; otherwise it returns an empty
     * string.
     */
    public static String getPlayerTabsParam() {
        if (sTempCard == null)
            return "comment_template=1";

        return "";
    }


    /**
     * Returns false only when the card needs login and passport query 124 reports 1. In every
     * other case it sends passport request 222 and returns true.
     */
    public static boolean checkNeedCertificationWithCloud(Context context, Card card, int action) {
        if (checkNeedLoginWithCloud(card)
                && (Integer) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(124)) == 1) {
            return false;
        }
        ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(PassportExBean.obtain(222));
        return true;
    }


    public static boolean checkNeedLoginWithCloud(Card card){
        if((null == card)||(null == card.kvPair)){
            return false;
        }
        // Login is needed only when loginEnable is present and not "0". A missing key or "0" gives
        // false, while "1" or "" gives true.
        return !isTrue(card.kvPair, ENABLE_LOGIN, "0");
    }


    public static boolean isEnableInputBox(Card card){
        if((null == card)||(null == card.kvPair)){
            return true;
        }
        return isTrue(card.kvPair,ENABLE_INPUT, ENABLE_DEFALUT);
    }



    private static final String FAKE_WRITE_ENABLE="fakeWriteEnable";


    public static boolean isDisplayContent(Card card){
        if((null == card)||(null == card.kvPair)){
            return true;
        }
        return isTrue(card.kvPair,ENABLE_CONTENT, ENABLE_DEFALUT);
    }


    /**
     * A missing map or key counts as true. A present key is true only for a non-empty value equal
     * to the expected one, so an empty value is false.
     */
    private static boolean isTrue(Map<String, String> kvPair, String key, String value) {
        if (kvPair == null) {
            return true;
        }
        if (!kvPair.containsKey(key)) {
            return true;
        }
        String config = kvPair.get(key);
        return !TextUtils.isEmpty(config) && config.equals(value);
    }
}
