/*
 * Decides whether a card Block's video may be downloaded and how the user is told when it may not.
 * Download parameters come from the block's other string map, with numeric ones parsed by
 * StringUtils.toInt. They are fed through a DownloadSource builder to MemberBenefitTool, whose
 * DownloadBenefit supplies the answer. Separate checks read dl_vip to decide on a VIP icon and
 * dl_level to choose which member types PlayerPassportUtils must report.
 */
package org.teldetix.video.utils;

import com.iqiyi.video.memberbenefit.DownloadBenefit;
import com.iqiyi.video.memberbenefit.MemberBenefitTool;
import com.iqiyi.video.memberbenefit.videosource.DownloadSource;
import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.v3.data.component.Block;

/**
 * 会员可下载判断
 */
public class DownloadableHelper {
    public static final int CANT_DOWNLOAD_TYPE_VIP_DIALOG = 0;
    /**
     * Default cantDownloadType of a fresh DownloadableResult.
     */
    private static final int CANT_DOWNLOAD_TYPE_TOAST = 1;

    /**
     * 体育等级
     */
    public static final int DL_LEVEL_SPORTS = 120;
    /**
     * 泛娱乐等级
     */
    public static final int DL_LEVEL_FUN = 110;
    /**
     * 网球等级
     */
    public static final int DL_LEVEL_TENNIS = 100;

    /**
     * A null block or empty map returns false at once, without consulting MemberBenefitTool.
     */
    public static boolean canDownload(Block block) {
        if (block == null || StringUtils.isEmpty(block.other)) {
            return false;
        }
        return canDownload(block.other);
    }

    public static boolean canDownload(Map<String, String> epgParams) {
        if (null == epgParams) {
            return false;
        }

        // Numeric keys use -1 as the toInt default; string keys pass through as they are and may
        // be null.
        int dl = StringUtils.toInt(epgParams.get("_dl"), -1);
        int dl_ctrl = StringUtils.toInt(epgParams.get("dl_ctrl"), -1);
        String dl_hint = epgParams.get("dl_hint");
        int dl_level = StringUtils.toInt(epgParams.get("dl_level"), -1);
        String dl_user = epgParams.get("dl_user");
        String ut = epgParams.get("ut");

        DownloadBenefit downloadBenefit = MemberBenefitTool.generateDownloadBenefit(
                new DownloadSource.Builder()
                        .dl(dl)
                        .dlCtrl(dl_ctrl)
                        .dlHint(dl_hint)
                        .dlLevel(dl_level)
                        .dlUser(dl_user)
                        .ut(ut)
                        .build());

        // Only the yes/no part of the benefit is returned; use getDownloadableResult to get the
        // hint type and message ID as well.
        return downloadBenefit.canDownload;
    }

    /**
     * 根据block中的下载参数生成下载判断结果
     *
     * @param block
     * @return 下载判断结果
     */
    public static DownloadableResult getDownloadableResult(Block block) {
        // A fresh result means no download, toast type and message ID -1, and it is returned
        // unchanged for a null block or empty map.
        DownloadableResult result = new DownloadableResult();

        if (block == null || StringUtils.isEmpty(block.other)) {
            return result;
        }
        Map<String, String> epgParams = block.other;
        int dl = StringUtils.toInt(epgParams.get("_dl"), -1);
        int dl_ctrl = StringUtils.toInt(epgParams.get("dl_ctrl"), -1);
        String dl_hint = epgParams.get("dl_hint");
        int dl_level = StringUtils.toInt(epgParams.get("dl_level"), -1);
        String dl_user = epgParams.get("dl_user");
        String ut = epgParams.get("ut");

        DownloadBenefit downloadBenefit = MemberBenefitTool.generateDownloadBenefit(
                new DownloadSource.Builder()
                        .dl(dl)
                        .dlCtrl(dl_ctrl)
                        .dlHint(dl_hint)
                        .dlLevel(dl_level)
                        .dlUser(dl_user)
                        .ut(ut)
                        .build());

        // All three fields are overwritten, so the defaults survive only the early return.
        result.canDownload = downloadBenefit.canDownload;
        result.cantDownloadType = downloadBenefit.cantDownloadType;
        result.cantDownloadMsgId = downloadBenefit.cantDownloadMsgId;

        return result;
    }

    /**
     * 获取dl_vip的值
     *
     * @param block
     * @return dl_vip，缺省为0
     */
    private static int getDlVip(Block block) {
        // A missing block or map yields 0, which canShowVipIcon treats as no icon.
        if (block != null && block.other != null) {
            return StringUtils.toInt(block.other.get("dl_vip"), 0);
        }
        return 0;
    }

    /**
     * 是否显示VIP标识-不区分是否登录
     *
     * @param block
     * @return
     */
    public static boolean canShowVipIcon(Block block) {
        // Needs dl_vip to be exactly 1 and a VIP state that is not suspended; login state is not
        // checked.
        return block != null && (getDlVip(block) == 1) && !PlayerPassportUtils.isVipSuspended();
    }

    public static boolean fengtingDownloadVipVideo(int type) {
        // True only when type exceeds 10 and VIP is suspended. For example, 11 gives true while 10
        // gives false.
        return type > 10 && PlayerPassportUtils.isVipSuspended();
    }

    public static final class DownloadableResult {
        /**
         * 是否允许下载
         */
        public boolean canDownload;

        /**
         * 不能下载提示类型
         */
        public int cantDownloadType = CANT_DOWNLOAD_TYPE_TOAST;

        /**
         * Stays -1 for a null block or empty map.
         */
        public int cantDownloadMsgId = -1;
    }

    /**
     * 判断用户是否为全部会员体验
     * 分为：没有等级要求，网球等级、体育等级、泛娱乐等级
     *
     * @return
     */
    public static boolean hasMemberBenefits(Block block) {
        boolean isHasMemberBenefits;
        // A null block leaves 0, which falls to the default branch just like the -1 from a missing
        // key.
        int dl_level = 0;//会员等级
        if (null != block) {
            dl_level = getDlLevel(block);
        }
        // Worked cases: 120 accepts only sports VIP, and 100 accepts only tennis VIP. 110 accepts
        // fun, gold, platinum or student VIP. Any other level, such as 0 or -1, accepts gold,
        // platinum or student VIP.
        switch (dl_level) {
            case DL_LEVEL_SPORTS:
                isHasMemberBenefits = PlayerPassportUtils.isSportsVip();
                break;
            case DL_LEVEL_FUN:
                isHasMemberBenefits = PlayerPassportUtils.isFunVip() || PlayerPassportUtils.isGoldVip() ||
                        PlayerPassportUtils.isPlatinumVip() || PlayerPassportUtils.isStudentVip();
                break;
            case DL_LEVEL_TENNIS:
                isHasMemberBenefits = PlayerPassportUtils.isTennisVip();
                break;
            default:
                isHasMemberBenefits = PlayerPassportUtils.isGoldVip() || PlayerPassportUtils.isPlatinumVip() ||
                        PlayerPassportUtils.isStudentVip();

        }

        return isHasMemberBenefits;
    }


    /**
     * 获取dl_level的值
     *
     * @param block
     * @return dl_level，缺省为-1
     */
    public static int getDlLevel(Block block) {
        // Dereferences block directly, so callers must pass a non-null block, as hasMemberBenefits
        // does; a missing map gives -1.
        if (block.other != null) {
            return StringUtils.toInt(block.other.get("dl_level"), -1);
        } else {
            return -1;
        }
    }
}
