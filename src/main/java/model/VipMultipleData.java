package model;

/**
 * The multi-device VIP intercept to show: its codes, title and texts, and up to three buttons.
 */
public class VipMultipleData {
    public String interfaceCode;
    public String strategyCode;
    public String templateCode;
    public String title;
    public String effectText;
    public int buttonCount;
    public int selectNumber;
    public String selectText13;
    public String selectText14;
    public VipButtonInfo firstButton;
    public VipButtonInfo secondButton;
    public VipButtonInfo thirdButton;
    public VipButtonInfo extraButton;
    /** The intercept type: 2 shows one button, 3 two. */
    public int type;
    public String pingbackExtra;
    /** The request position this data was fetched for. */
    public int position;
}
