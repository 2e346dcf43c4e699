package playerui;

/** The VIP tip layer, as its presenter sees it. */
public interface VipTipContract {
}
