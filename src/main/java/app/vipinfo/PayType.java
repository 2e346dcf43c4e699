package app.vipinfo;

import java.io.Serializable;

/**
 * One payment method of the cashier. Ranked by sort; recommend "1" marks the preselected one.
 */
public class PayType implements BaseModel.Ranked, Serializable {
    public int sort;
    public String promotion;
    public String name;
    public String payType;
    public String recommend;
    public String balance;
    public int minusFee;

    @Override
    public int rank() {
        return sort;
    }
}
