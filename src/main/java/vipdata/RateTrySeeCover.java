package vipdata;

/**
 * One cover of the rate try-watching VIP popup: statistics values, texts and the purchase link.
 */
public class RateTrySeeCover {
    private String code;
    private String fc;
    private String fv;
    private String rPage;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    private String vipProduct;
    private String pelteTroType;
    private String autoRenew;
    private String type;
    private String url;
    private String marketExtendContent;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public String getRPage() {
        return rPage;
    }

    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getVipProduct() {
        return vipProduct;
    }

    public void setVipProduct(String vipProduct) {
        this.vipProduct = vipProduct;
    }

    public String getPelteTroType() {
        return pelteTroType;
    }

    public void setPelteTroType(String pelteTroType) {
        this.pelteTroType = pelteTroType;
    }

    public String getAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(String autoRenew) {
        this.autoRenew = autoRenew;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMarketExtendContent() {
        return marketExtendContent;
    }

    public void setMarketExtendContent(String marketExtendContent) {
        this.marketExtendContent = marketExtendContent;
    }
}
