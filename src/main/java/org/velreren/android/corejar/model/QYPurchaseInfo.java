package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One purchase button of a content's buy panel: its texts, looks, action address and pingback.
 * The upgrade-text lists hold the entries of the purchase parser.
 */
public class QYPurchaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mButtonInterfaceCode;
    private boolean lockedContent;
    private String buttonText;
    private String buttonSubText;
    private String buttonTipStyle;
    private String buttonType;
    private String buttonAddr;
    private String buttonBlock;
    private String buttonRseat;
    private Map<String, String> buttonPingback;
    private BuyInfo.BubbleInfo buttonPromotion;
    private style.ButtonStyle buttonBackground;
    private style.ButtonStyle buttonFrameColor;
    private String buttonBubble;
    private style.ButtonStyle buttonBubbleBackground;
    private style.ButtonStyle buttonBubbleFrameColor;
    private int buttonExchangeType;
    private String buttonTvid;
    private ButtonPolishText buttonPolishText;
    private String viewingUpgradeText;
    private String viewTextTemplate;
    private List<String> viewTextDics;
    private List viewUpgradeTextDics;
    private String expireObjText;
    private String expireObjUpgradeText;
    private List expireObjUpgradeTextDics;
    private int viewType;
    private int viewBizType;
    private String viewUseAddr;
    private int purchasable;
    private int purchaseType;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonSubText() {
        return buttonSubText;
    }

    public String getButtonTipStyle() {
        return buttonTipStyle;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getButtonAddr() {
        return buttonAddr;
    }

    public String getButtonBlock() {
        return buttonBlock;
    }

    public void setButtonBlock(String buttonBlock) {
        this.buttonBlock = buttonBlock;
    }

    public String getButtonRseat() {
        return buttonRseat;
    }

    public void setButtonRseat(String buttonRseat) {
        this.buttonRseat = buttonRseat;
    }

    public Map<String, String> getButtonPingback() {
        return buttonPingback;
    }

    public BuyInfo.BubbleInfo getButtonPromotion() {
        return buttonPromotion;
    }

    public style.ButtonStyle getButtonBackground() {
        return buttonBackground;
    }

    public style.ButtonStyle getButtonFrameColor() {
        return buttonFrameColor;
    }

    public String getButtonBubble() {
        return buttonBubble;
    }

    public style.ButtonStyle getButtonBubbleBackground() {
        return buttonBubbleBackground;
    }

    public style.ButtonStyle getButtonBubbleFrameColor() {
        return buttonBubbleFrameColor;
    }

    public int getButtonExchangeType() {
        return buttonExchangeType;
    }

    public String getButtonTvid() {
        return buttonTvid;
    }

    public ButtonPolishText getButtonPolishText() {
        return buttonPolishText;
    }

    public String getViewingUpgradeText() {
        return viewingUpgradeText;
    }

    public String getViewTextTemplate() {
        return viewTextTemplate;
    }

    public List<String> getViewTextDics() {
        return viewTextDics;
    }

    public List getViewUpgradeTextDics() {
        return viewUpgradeTextDics;
    }

    public String getExpireObjText() {
        return expireObjText;
    }

    public String getExpireObjUpgradeText() {
        return expireObjUpgradeText;
    }

    public List getExpireObjUpgradeTextDics() {
        return expireObjUpgradeTextDics;
    }

    public int getViewType() {
        return viewType;
    }

    public int getViewBizType() {
        return viewBizType;
    }

    public String getViewUseAddr() {
        return viewUseAddr;
    }

    public int getPurchasable() {
        return purchasable;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public boolean isLockedContent() {
        return lockedContent;
    }

    public void setLockedContent(boolean lockedContent) {
        this.lockedContent = lockedContent;
    }
}
