package org.velreren.android.video.pay.configuration;

/**
 * What a caller asks a cashier for: which cashier (VIP, single item, common, auto-renew, store),
 * the product, partner and order, the source of the request and its statistics fields. Built
 * with Builder; every value not set stays "" (fromtype stays -1).
 */
public class PayConfiguration {

    private String albumId = "";
    private String amount = "";
    private String autoRenewType = "";
    private String block = "";
    private String commonCashierType = "";
    private String couponCode = "";
    private String fc = "";
    private String fr = "";
    private String fv = "";
    private String googleAppid = "";
    private String needRechargeQD = "";
    private String packageId = "";
    private String packageName = "";
    private String partner = "";
    private String partnerOrderNo = "";
    private String pelteTroType = "";
    private String pid = "";
    private String platform = "";
    private String rpage = "";
    private String rseat = "";
    private String singleCashierType = "";
    private String test = "";
    private String vipPayAutoRenew = "";
    private String serviceCode = "";
    private int fromtype = -1;

    private PayConfiguration() {
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAutoRenewType() {
        return autoRenewType;
    }

    public String getBlock() {
        return block;
    }

    public String getCommonCashierType() {
        return commonCashierType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getFc() {
        return fc;
    }

    public String getFr() {
        return fr;
    }

    public String getFv() {
        return fv;
    }

    public String getGoogleAppid() {
        return googleAppid;
    }

    public String getNeedRechargeQD() {
        return needRechargeQD;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerOrderNo() {
        return partnerOrderNo;
    }

    public String getPelteTroType() {
        return pelteTroType;
    }

    public String getPid() {
        return pid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRpage() {
        return rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public String getSingleCashierType() {
        return singleCashierType;
    }

    public String getTest() {
        return test;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId == null ? "" : packageId;
    }

    public int getFromtype() {
        return fromtype;
    }

    public static class Builder {

        private final PayConfiguration configuration = new PayConfiguration();

        public Builder setAlbumId(String albumId) {
            configuration.albumId = albumId == null ? "" : albumId;
            return this;
        }

        public Builder setAmount(String amount) {
            configuration.amount = amount == null ? "" : amount;
            return this;
        }

        public Builder setAutoRenewType(String autoRenewType) {
            configuration.autoRenewType = autoRenewType == null ? "" : autoRenewType;
            return this;
        }

        public Builder setBlock(String block) {
            configuration.block = block == null ? "" : block;
            return this;
        }

        public Builder setCommonCashierType(String commonCashierType) {
            configuration.commonCashierType = commonCashierType == null ? "" : commonCashierType;
            return this;
        }

        public Builder setCouponCode(String couponCode) {
            configuration.couponCode = couponCode == null ? "" : couponCode;
            return this;
        }

        public Builder setFc(String fc) {
            configuration.fc = fc == null ? "" : fc;
            return this;
        }

        public Builder setFr(String fr) {
            configuration.fr = fr == null ? "" : fr;
            return this;
        }

        public Builder setFv(String fv) {
            configuration.fv = fv == null ? "" : fv;
            return this;
        }

        public Builder setGoogleAppid(String googleAppid) {
            configuration.googleAppid = googleAppid == null ? "" : googleAppid;
            return this;
        }

        public Builder setNeedRechargeQD(String needRechargeQD) {
            configuration.needRechargeQD = needRechargeQD == null ? "" : needRechargeQD;
            return this;
        }

        public Builder setPackageId(String packageId) {
            configuration.packageId = packageId == null ? "" : packageId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            configuration.packageName = packageName == null ? "" : packageName;
            return this;
        }

        public Builder setPartner(String partner) {
            configuration.partner = partner == null ? "" : partner;
            return this;
        }

        public Builder setPartnerOrderNo(String partnerOrderNo) {
            configuration.partnerOrderNo = partnerOrderNo == null ? "" : partnerOrderNo;
            return this;
        }

        public Builder setPelteTroType(String pelteTroType) {
            configuration.pelteTroType = pelteTroType == null ? "" : pelteTroType;
            return this;
        }

        public Builder setPid(String pid) {
            configuration.pid = pid == null ? "" : pid;
            return this;
        }

        public Builder setPlatform(String platform) {
            configuration.platform = platform == null ? "" : platform;
            return this;
        }

        public Builder setRpage(String rpage) {
            configuration.rpage = rpage == null ? "" : rpage;
            return this;
        }

        public Builder setRseat(String rseat) {
            configuration.rseat = rseat == null ? "" : rseat;
            return this;
        }

        public Builder setSingleCashierType(String singleCashierType) {
            configuration.singleCashierType = singleCashierType == null ? "" : singleCashierType;
            return this;
        }

        public Builder setTest(String test) {
            configuration.test = test == null ? "" : test;
            return this;
        }

        public Builder setVipPayAutoRenew(String vipPayAutoRenew) {
            configuration.vipPayAutoRenew = vipPayAutoRenew == null ? "" : vipPayAutoRenew;
            return this;
        }

        public Builder setServiceCode(String serviceCode) {
            configuration.serviceCode = serviceCode == null ? "" : serviceCode;
            return this;
        }

        public Builder setFromtype(int fromtype) {
            configuration.fromtype = fromtype;
            return this;
        }

        public PayConfiguration build() {
            return configuration;
        }
    }
}
