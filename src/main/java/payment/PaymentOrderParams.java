package payment;

import java.util.Map;

/**
 * The parameters of one payment order (the cashier to open, the product and where the order comes
 * from), made with its Builder and turned into the payment URI by PaymentUrlBuilder.
 */
public class PaymentOrderParams {

    private String type;
    private String pid;
    private String aid;
    private String fr;
    private String fc;
    private String fv;
    private String test;
    private String expCard;
    private String pelteTroType;
    private String autoRenewType;
    private String amount;
    private String vipPayAutoRenew;
    private String platform;
    private String rseat;
    private String rpage;
    private String block;
    private String r;
    private String vipType;
    private String vipProduct;
    private String bkt;
    private String ext;
    private String marketExtendContent;
    private String appoint;
    private int fromType = -1;
    private boolean silent;
    private boolean skipValidation;
    private boolean needShowAlert;
    private boolean needBackToHome;
    private Map<String, String> extendParams;

    public String getPid() { return pid; }

    public String getAid() { return aid; }

    public String getFr() { return fr; }

    public String getFc() { return fc; }

    public String getFv() { return fv; }

    public String getTest() { return test; }

    public String getExpCard() { return expCard; }

    public String getPelteTroType() { return pelteTroType; }

    public String getAutoRenewType() { return autoRenewType; }

    public String getAmount() { return amount; }

    public String getVipPayAutoRenew() { return vipPayAutoRenew; }

    public String getPlatform() { return platform; }

    public String getRseat() { return rseat; }

    public String getRpage() { return rpage; }

    public boolean getNeedShowAlert() { return needShowAlert; }

    public boolean getNeedBackToHome() { return needBackToHome; }

    public String getMarketExtendContent() { return marketExtendContent; }

    public String getAppoint() { return appoint; }

    public static class Builder {
        private final PaymentOrderParams p = new PaymentOrderParams();

        public Builder setType(String type) { p.type = type; return this; }

        public Builder setPid(String pid) { p.pid = pid; return this; }

        public Builder setAlbumId(String albumId) { p.aid = albumId; return this; }

        public Builder setFromReferrer(String fr) { p.fr = fr; return this; }

        public Builder setFromChannel(String fc) { p.fc = fc; return this; }

        public Builder setFc(String fc) { p.fc = fc; return this; }

        public Builder setFv(String fv) { p.fv = fv; return this; }

        /** The cashier type, sent as pelteTroType. */
        public Builder setCashierType(String cashierType) { p.pelteTroType = cashierType; return this; }

        public Builder setAmount(String amount) { p.amount = amount; return this; }

        /** Whether the VIP renews itself, sent as vippayautorenew. */
        public Builder setAutoRenew(String autoRenew) { p.vipPayAutoRenew = autoRenew; return this; }

        public Builder setRpage(String rpage) { p.rpage = rpage; return this; }

        public Builder setBlock(String block) { p.block = block; return this; }

        public Builder setR(String r) { p.r = r; return this; }

        public Builder setVipType(String vipType) { p.vipType = vipType; return this; }

        public Builder setVipProduct(String vipProduct) { p.vipProduct = vipProduct; return this; }

        public Builder setBkt(String bkt) { p.bkt = bkt; return this; }

        public Builder setExt(String ext) { p.ext = ext; return this; }

        public Builder setMarketExtendContent(String content) { p.marketExtendContent = content; return this; }

        public Builder setExtendContent(String content) { p.marketExtendContent = content; return this; }

        public Builder setAppoint(String appoint) { p.appoint = appoint; return this; }

        public Builder setFromType(int fromType) { p.fromType = fromType; return this; }

        public Builder setSilent(boolean silent) { p.silent = silent; return this; }

        public Builder setSkipValidation(boolean skipValidation) { p.skipValidation = skipValidation; return this; }

        public Builder setExtendParams(Map<String, String> extendParams) { p.extendParams = extendParams; return this; }

        public PaymentOrderParams build() { return p; }
    }
}
