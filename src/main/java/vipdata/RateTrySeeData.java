package vipdata;

import java.util.List;

/**
 * The rate try-watching VIP popup: its strategy, type, how long it stays valid and its covers.
 */
public class RateTrySeeData {
    private String interfaceCode;
    private String strategyCode;
    private int type;
    private int validPeriod;
    private List<RateTrySeeCover> covers;

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(int validPeriod) {
        this.validPeriod = validPeriod;
    }

    public List<RateTrySeeCover> getCovers() {
        return covers;
    }

    public void setCovers(List<RateTrySeeCover> covers) {
        this.covers = covers;
    }
}
