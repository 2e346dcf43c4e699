/*
 * Data holder for one tip shown to the user. It holds the tip text, an optional template text and
 * image, a content mark, a promotion block from BuyInfo, and a list of clickable text pieces
 * described by SolveViaClickExpand. tipsContent has only a setter, so outside code can read it
 * only through toString(). tipsType is never read by the code shown.
 */
package app.solvevia.model;

import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;

public class SolveViaTipModel {
    private String tipsImage;
    private String contentMark;
    private String tipsTemplateContent;
    /**
     * 交互信息
     */
    private List<SolveViaClickExpand> solveViaClickExpands;
    /**
     * 促用户购买提示
     */
    private BuyInfo.NewPromotionTips newPromotionTips;
    /**
     * 提示文案
     */
    private String tipsContent;


    /**
     * 提示类型
     */
    private int tipsType;


    public String getTipsImage() {
        return tipsImage;
    }

    public String getContentMark() {
        return contentMark;
    }

    public BuyInfo.NewPromotionTips getNewPromotionTips() {
        return newPromotionTips;
    }

    public String getTipsTemplateContent() {
        return tipsTemplateContent;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here. Null when the list
     * was never set.
     */
    public List<SolveViaClickExpand> getSolveViaClickExpands() {
        return solveViaClickExpands;
    }

    public void setTipsImage(String tipsImage) {
        this.tipsImage = tipsImage;
    }

    public void setContentMark(String contentMark) {
        this.contentMark = contentMark;
    }

    public void setNewPromotionTips(BuyInfo.NewPromotionTips newPromotionTips) {
        this.newPromotionTips = newPromotionTips;
    }

    /**
     * Stays 0 when never set, and toString() does not print it.
     */
    public void setTipsType(int tipsType) {
        this.tipsType = tipsType;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setTipsTemplateContent(String tipsTemplateContent) {
        this.tipsTemplateContent = tipsTemplateContent;
    }

    /**
     * Keeps the given list as is, without copying it.
     */
    public void setSolveViaClickExpands(List<SolveViaClickExpand> solveViaClickExpands) {
        this.solveViaClickExpands = solveViaClickExpands;
    }

    /**
     * Leaves out tipsImage and tipsType. The nested list prints each element through
     * SolveViaClickExpand.toString().
     */
    @Override
    public String toString() {
        return "SolveViaTipModel{"
                + "mTipsTemplateContent='" + tipsTemplateContent + '\''
                + ", mTipsContent='" + tipsContent + '\''
                + ", mContentMark='" + contentMark + '\''
                + ", mSolveViaClickExpands=" + solveViaClickExpands
                + ", mNewPromotionTips=" + newPromotionTips
                + '}';
    }
}
