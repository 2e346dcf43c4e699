package app.vipinfo;

import java.io.Serializable;

/**
 * One product bundle offered with a VIP card: the additional product, its prices and display
 * texts. Ranked by sort.
 */
public class GoodsItem implements BaseModel.Ranked, Serializable {
    public String skuId;
    public int additionalProductAmount;
    public int additionalProductAutoRenew;
    public String additionalProductCode;
    public String showName;
    public String promotionText;
    public String iconText;
    public int originalPrice;
    public int salesPrice;
    public int selected;
    public int sort;
    public String code;
    public String isShow;
    public String priceShowText;
    public String priceShowType;
    public String skuIcon;
    public String moneyUnit;

    @Override
    public int rank() {
        return sort;
    }
}
