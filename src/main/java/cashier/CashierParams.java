package cashier;

import java.util.Map;

/**
 * What the cashier (pay page) opens with: the product and VIP type, the album, the pingback
 * source (pTypes, block, fc, fd ...) and extra parameters.
 */
public class CashierParams {
    private final String pelteTroType;
    private final String vipType;
    private final String aid;
    private final String pTypes;
    private final String modelBlock;
    private final String vipProduct;
    private final String autoRenew;
    private final String block;
    private final String eventSource;
    private final String fc;
    private final String fd;
    private final String marketExtendContent;
    private final int fromType;
    private final Map extraParams;

    private CashierParams(Builder builder) {
        this.pelteTroType = builder.pelteTroType;
        this.vipType = builder.vipType;
        this.aid = builder.aid;
        this.pTypes = builder.pTypes;
        this.modelBlock = builder.modelBlock;
        this.vipProduct = builder.vipProduct;
        this.autoRenew = builder.autoRenew;
        this.block = builder.block;
        this.eventSource = builder.eventSource;
        this.fc = builder.fc;
        this.fd = builder.fd;
        this.marketExtendContent = builder.marketExtendContent;
        this.fromType = builder.fromType;
        this.extraParams = builder.extraParams;
    }

    public String getPelteTroType() {
        return pelteTroType;
    }

    public String getVipType() {
        return vipType;
    }

    public String getAid() {
        return aid;
    }

    public String getPTypes() {
        return pTypes;
    }

    public String getModelBlock() {
        return modelBlock;
    }

    public String getVipProduct() {
        return vipProduct;
    }

    public String getAutoRenew() {
        return autoRenew;
    }

    public String getBlock() {
        return block;
    }

    public String getEventSource() {
        return eventSource;
    }

    public String getFc() {
        return fc;
    }

    public String getFd() {
        return fd;
    }

    public String getMarketExtendContent() {
        return marketExtendContent;
    }

    public int getFromType() {
        return fromType;
    }

    public Map getExtraParams() {
        return extraParams;
    }

    public static class Builder {
        private String pelteTroType;
        private String vipType;
        private String aid;
        private String pTypes;
        private String modelBlock;
        private String vipProduct;
        private String autoRenew;
        private String block;
        private String eventSource;
        private String fc;
        private String fd;
        private String marketExtendContent;
        private int fromType = -1;
        private Map extraParams;

        public Builder pelteTroType(String pelteTroType) {
            this.pelteTroType = pelteTroType;
            return this;
        }

        public Builder vipType(String vipType) {
            this.vipType = vipType;
            return this;
        }

        public Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder pTypes(String pTypes) {
            this.pTypes = pTypes;
            return this;
        }

        public Builder modelBlock(String modelBlock) {
            this.modelBlock = modelBlock;
            return this;
        }

        public Builder vipProduct(String vipProduct) {
            this.vipProduct = vipProduct;
            return this;
        }

        public Builder autoRenew(String autoRenew) {
            this.autoRenew = autoRenew;
            return this;
        }

        public Builder block(String block) {
            this.block = block;
            return this;
        }

        public Builder eventSource(String eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        public Builder fc(String fc) {
            this.fc = fc;
            return this;
        }

        public Builder fd(String fd) {
            this.fd = fd;
            return this;
        }

        public Builder marketExtendContent(String marketExtendContent) {
            this.marketExtendContent = marketExtendContent;
            return this;
        }

        public Builder fromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder extraParams(Map extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public CashierParams build() {
            return new CashierParams(this);
        }
    }
}
