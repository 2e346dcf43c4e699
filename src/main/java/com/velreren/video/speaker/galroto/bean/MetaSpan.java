package com.velreren.video.speaker.galroto.bean;

/**
 * MetaSpan
 */
public class MetaSpan extends Element {
    /**
     * default
     */
    private static final long serialVersionUID = 1L;

    /**
     * //  表示不同的action 0：无动作 1：打开页面 2：打开详情页面 3：打开评论页面
     */
    private String action;
    /**
     * //meta文字
     */
    public String content;
    /**
     * //meta文字无效或者下线的样式 0:不处理 1:原样式 2:新样式 3:删除标签
     */
    public String content_type;

    /**
     * Transient, so it is null on every instance restored by Gson or Java serialization. The
     * private action field above is still filled by Gson through reflection.
     */
    protected transient String original_content;
    /**
     * //前置词 比如 发布在 ，若是空格符，不处理
     */
    public String prefix;
    /**
     * //用于记录spanm实现高亮使用
     */
    public boolean isNeedHighLight = false;
    /**
     * span在Meta中的startIndex
     */
    public int startPos;
    /**
     * span在Meta中的endIndex
     */
    public int endPos;

    /**
     * 是否要span前后添加空格
     */
    public String enable_margin;
}
