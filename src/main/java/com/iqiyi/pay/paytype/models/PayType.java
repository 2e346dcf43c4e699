package com.iqiyi.pay.paytype.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * A pay method a cashier offers (WeChat, Alipay, bank card, ...): its code, name, icon and
 * promotion texts, whether it is preselected ("recommend" "1") or folded away, and its order.
 */
public class PayType extends PayBaseModel implements PayBaseModel.ISortableData {

    /** The pay type code ("64" WeChat, "49" Alipay, ...). */
    public String payType = "";
    public String name = "";
    public String iconUrl = "";
    public String promotion = "";
    public String exPromotion = "";
    /** "1" when this method starts selected. */
    public String recommend = "";
    /** "0" when shown; anything else folds it away. */
    public String is_hide = "";
    /** The group PayTypesView put it in. */
    public String groupId = "";
    public int sort;
    /** Bound bank card of a card pay method. */
    public String cardId = "";
    public String wallet_balance = "";
    public boolean hasGift;
    public String giftMsg = "";
    public boolean hasOff;
    public long offPrice;
    /** Fee to pay and fee off with this method, in cents. */
    public int needPayFee;
    public int privilege;
    /** Whether the method may be used for the chosen product. */
    public boolean supportPurchase = true;

    @Override
    public int sortKey() {
        return sort;
    }
}
