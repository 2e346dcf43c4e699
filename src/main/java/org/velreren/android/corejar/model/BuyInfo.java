package org.velreren.android.corejar.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.model.tkcloud.TkCloudBuyData;

/**
 * What it takes to watch a paid content: the offers, coupons, areas, the buy panels and the
 * promotion tips, as the content-buy response gives them.
 */
public class BuyInfo implements Serializable, vip.VipTipInfo {

    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;
    public String networkError;
    public String preSaleFlag;
    public String copy;
    public String pictureUrl;
    public String audioUrl;
    public String vipTestCode;
    public String vipContentType;
    public String supportVodCoupon;
    public String couponType;
    public String vodCouponCount;
    public String leftCoupon;
    public String useUrl;
    public String personalTip;
    public String promotionTip;
    public boolean hasValidCoupon;
    public int hasUnDrawCouponCount;
    public int contentCategory;
    public int contentChannel;
    public int vipType;
    public int lockContent;
    public int episodeUnLockable;
    public List<BuyData> mBuyDataList;
    public List<ContentArea> contentAreaList;
    public QiyiComBuyData mQiyiComBuyData;
    public QiyiComBuyData buyCommonData;
    public TkCloudBuyData mTkCloudBuyData;
    public NewPromotionTips newPromotionTips;

    private String region;
    private String testString;
    private ArrayList<VipTypeDisplay> vipTypeDisplayArrayList;

    /** The areas where the content plays, joined with ",". */
    public String getAreasStr() {
        if (contentAreaList == null) {
            return "";
        }
        List<String> areas = new ArrayList<>();
        for (ContentArea area : contentAreaList) {
            if (area != null && !TextUtils.isEmpty(area.area)) {
                areas.add(area.area);
            }
        }
        return TextUtils.join(",", areas);
    }

    /** The viewer's region. */
    public String getRegionStr() {
        return region;
    }

    /** The A/B test groups of the response, for pingbacks. */
    public String getTestString() {
        return testString;
    }

    public ArrayList<VipTypeDisplay> getVipTypeDisplayArrayList() {
        return vipTypeDisplayArrayList;
    }

    /** The promotion tips of a buy panel, a bubble with its cover, button and texts. */
    public static class NewPromotionTips extends BubbleInfo {
        private static final long serialVersionUID = 1L;

        public String respCode;
        public String tipText;
        public Map<String, String> pingbackData;
        public String strategyCode;
        public String interfaceCode;
        public Cover cover;
        public PromotionButton button;
        public UnlockLayerTips unlockLayerTips;
    }

    /** The cover (text and link) of a promotion tip. */
    public static class Cover implements Serializable {
        private static final long serialVersionUID = 1L;

        public String coverCode;
        public String fc;
        public String fv;
        public String rpage;
        public String text1;
        public int type;
        public String url;
        public String vipProduct;
        public String autoRenew;
        public String pelteTroType;
        public String marketExtendContent;
        public String vipText;
        public String tvodBtn;
        public String tvodText;
        public String setBtn;
        public String setText;
        public String vipTvodPkgBtn;
        public String vipSetPkgBtn;
        public String vipUnlockText;
        public String setTvodText;
        public String unlockedText;
    }

    /** The button of a promotion tip and the cashier or page it opens. */
    public static class PromotionButton implements Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public String url;
        public String address;
        public String amount;
        public String payAutoRenew;
        public String pelteTroType;
        public String cashierExtra;
    }

    /** The texts of the unlock layer, for members and for others. */
    public static class UnlockLayerTips implements Serializable {
        private static final long serialVersionUID = 1L;

        public String lockedTitle;
        public String lockedHint;
        public String hintText;
        public String setHintText;
        public String vipTitle;
        public String vipEpisodeButtonText;
        public String vipSetButtonText;
        public String normalTitle;
        public String normalEpisodeButtonText;
        public String normalSetButtonText;
    }

    /** A bubble shown on a purchase button. */
    public static class BubbleInfo extends Item {
        private static final long serialVersionUID = 1L;

        public String code;
        public String areaGroup;
        public String bizGroup;
        public CasherInfo casher;
    }

    /** Where a bubble leads: a cashier. */
    public static class CasherInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int actionType;
        public String autoRenew;
        public String fc;
        public String fv;
        public String marketExtendContent;
        public String product;
        public String rpage;
        public String subBizGroup;
        public String url;
        public String text;
    }

    /** A clickable item of a buy panel, with its pingback block and seat. */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        public String block;
        public String rseat;
        public CasherInfo extra;
    }
}
