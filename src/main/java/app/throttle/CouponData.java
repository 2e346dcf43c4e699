/*
 * Holds one parsed overlay offer (a coupon or red packet): texts, two image URLs, link target and
 * type, cashier values, price and auto-renew values, plus a path reader over the raw detail JSON.
 * CouponsManager.parseCoupon builds and fills each instance. It also sets the validity date, codes
 * and main text through setters inherited from CouponsData, and the manager then keeps the
 * instance in its map keyed by interface code. Beyond accessors the class only overrides toString.
 */
package app.throttle;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

public class CouponData extends CouponsData {
    private String cashierType;
    private String pelteTroType;
    /**
     * Starts as an empty string so the getter returns non-null until a setter runs; parseCoupon
     * stores the cover's integer status as text, which is "0" when the field is missing.
     */
    private String sendRedPacketStatus = "";

    private String text1;

    private String imgUrl;
    private String imgUrl2;

    public boolean dismissed = false;
    /** What opening the coupon does: 4 a web page, 5 or other the VIP cashier, 10 registration. */
    private int type;
    private String url;
    private String amount;
    private String vipPayAutoRenew;
    private String aid;
    /**
     * parseCoupon fills this only from a linkType object; without one it stays null.
     */
    public String marketExtendContent;

    /**
     * Wraps the cover's detail object, so callers can read fields the parser does not copy by
     * nested key path.
     */
    public JsonPathReader jsonReader;

    public String getCashierType() {
        return cashierType;
    }

    public JsonPathReader getJsonReader() {
        return jsonReader;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public String getSendRedPacketStatus() {
        return sendRedPacketStatus;
    }

    public String getText1() {
        return text1;
    }

    public String getPelteTroType() {
        return pelteTroType;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCashierType(String cashierType) {
        this.cashierType = cashierType;
    }

    public void setJsonReader(JsonPathReader jsonReader) {
        this.jsonReader = jsonReader;
    }

    public void setImgUrl(String url) {
        this.imgUrl = url;
    }

    public void setImgUrl2(String url) {
        this.imgUrl2 = url;
    }

    public void setSendRedPacketStatus(String sendRedPacketStatus) {
        this.sendRedPacketStatus = sendRedPacketStatus;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setPelteTroType(String pelteTroType) {
        this.pelteTroType = pelteTroType;
    }

    @Override
    public String toString() {
        return super.toString() + ", imgurl: " +
                imgUrl + ", pelteTroType = " + pelteTroType +", cashierType = " + cashierType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    public void setVipPayAutoRenew(String vipPayAutoRenew) {
        this.vipPayAutoRenew = vipPayAutoRenew;
    }

    /** The album the coupon's purchase is for; the coupon data names none. */
    public String getAid() {
        return aid;
    }
}
