/*
 * Data holder for one clickable piece of tip text. It records the text to replace, the
 * replacement, where a click leads and how the text is styled. The style flags are kept as
 * strings, not booleans. isClick, url and interactRandomText have setters but no getters, so
 * outside code can read them only through toString().
 */
package app.solvevia.model;

public class SolveViaClickExpand {

    /**
     * 是否可以点击
     */
    private boolean isClick;
    /**
     * 替换内容
     */
    private String clickReplace;
    /**
     * 替换描述
     */
    private String clickText;
    /**
     * 交互随机文本
     */
    private String interactRandomText;

    /**
     * 替换url类型
     */
    private int urlType;
    /**
     * 替换跳转链接
     */
    private String url;

    /**
     * 文本颜色
     */
    private String styleColor;

    /**
     * 文本是否需要加粗
     */
    private String styleBold;

    /**
     * 文本是否需要添加下述横线
     */
    private String styleUnderline;

    public String getClickReplace() {
        return clickReplace;
    }

    public void setClickReplace(String clickReplace) {
        this.clickReplace = clickReplace;
    }

    public String getClickText() {
        return clickText;
    }

    public void setClickText(String clickText) {
        this.clickText = clickText;
    }

    /**
     * Writes isClick, which is read only by toString().
     */
    public void setClick(boolean click) {
        isClick = click;
    }

    public int getUrlType() {
        return urlType;
    }

    /**
     * Stays 0 when never set.
     */
    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStyleColor() {
        return styleColor;
    }

    public void setStyleColor(String styleColor) {
        this.styleColor = styleColor;
    }

    public String getStyleBold() {
        return styleBold;
    }

    public void setStyleBold(String styleBold) {
        this.styleBold = styleBold;
    }

    public String getStyleUnderline() {
        return styleUnderline;
    }

    public void setStyleUnderline(String styleUnderline) {
        this.styleUnderline = styleUnderline;
    }

    public void setInteractRandomText(String interactRandomText) {
        this.interactRandomText = interactRandomText;
    }

    @Override
    public String toString() {
        // Labels each field with an m-prefixed name rather than the field's own name. A null
        // string prints as the word null inside quotes, for example mUrl='null'.
        return "SolveViaClickExpand{"
                + "mClickReplace='" + clickReplace + '\''
                + ", mClickText='" + clickText + '\''
                + ", mIsClick=" + isClick
                + ", mUrlType=" + urlType
                + ", mUrl='" + url + '\''
                + ", mStyleColor='" + styleColor + '\''
                + ", mStyleBold='" + styleBold + '\''
                + ", mStyleUnderline='" + styleUnderline + '\''
                + ", mInteractRandomText='" + interactRandomText + '\''
                + '}';
    }
}
