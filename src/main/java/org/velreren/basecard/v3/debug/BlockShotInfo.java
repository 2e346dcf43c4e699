package org.velreren.basecard.v3.debug;

/**
 * Plain mutable holder describing one block for debugging. It holds the page and template
 * identity, a screenshot and data URL string, counts of metas, images, buttons and videos, card
 * and block type codes, the DSL text and a raw byte array. It has only the implicit no-arg
 * constructor, so every field starts null or 0 until its setter runs. Nothing checks the fields or
 * links them to one another.
 */
public class BlockShotInfo {

    private String pageId;
    private String pageName;
    private String templateId;
    private String screenshot;
    private String dataURL;
    /**
     * Counts default to 0 and accept any int, negatives included, since the setters do no checks.
     */
    private int metaCount;
    private int imageCount;
    private int buttonCount;
    private int videoCount;
    private int cardType;
    private int blockType;
    private String dsl;
    /**
     * Stored and returned as the same array reference, so a change made through getBytes or
     * through the caller's array is seen by both.
     */
    private byte[] bytes;

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public String getDataURL() {
        return dataURL;
    }

    public int getMetaCount() {
        return metaCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getButtonCount() {
        return buttonCount;
    }

    public int getCardType() {
        return cardType;
    }

    public int getBlockType() {
        return blockType;
    }

    public String getDsl() {
        return dsl;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public void setDsl(String dsl) {
        this.dsl = dsl;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setMetaCount(int metaCount) {
        this.metaCount = metaCount;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Lists every field except bytes, so printing never dumps the array; string fields are quoted,
     * and a null one prints as 'null'.
     */
    @Override public String toString() {
        return "BlockShotInfo{" +
                "pageId='" + pageId + '\'' +
                ", pageName='" + pageName + '\'' +
                ", templateId='" + templateId + '\'' +
                ", screenshot='" + screenshot + '\'' +
                ", dataURL='" + dataURL + '\'' +
                ", metaCount=" + metaCount +
                ", imageCount=" + imageCount +
                ", buttonCount=" + buttonCount +
                ", videoCount=" + videoCount +
                ", cardType=" + cardType +
                ", blockType=" + blockType +
                ", dsl='" + dsl + '\'' +
                '}';
    }

    public int getVideoCount() {
        return videoCount;
    }
}
