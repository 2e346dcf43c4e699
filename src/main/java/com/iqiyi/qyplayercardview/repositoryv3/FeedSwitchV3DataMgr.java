/*
 * Holds the switches and identifiers that drive the feed and bubble-comment area. Most of them are
 * filled by initWithPage from a Page's pageBase and kvPair and read back through getters.
 * initWithPage overwrites a field only when the matching kvPair string is non-empty, so defaults
 * and values from earlier pages or setters survive a page that omits a key. The exceptions are
 * feedUrl, mWallId and isShowChatTab, which are replaced on every call that has a non-null
 * pageBase or kvPair. Boolean switches are true only for the exact string "1". Setters let callers
 * change the same state after parsing, and several return this for chaining.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.text.TextUtils;

import org.velreren.basecard.v3.data.Page;
import org.velreren.context.mode.ModeContext;

public class FeedSwitchV3DataMgr {
    /**
     * 网络请求地址
     */
    private String feedUrl;
    /**
     * Copied from next_url only when that string is non-empty, so a later page without a next link
     * keeps the previous comments address.
     */
    private String paoPaoCommentsUrl;
    // 是否显示泡泡
    private boolean isShowPaopaoIcon;
    /**
     * Set from kvPair.contentDisplayEnable; stays false until a page supplies a non-empty value
     * for it.
     */
    private boolean isRequestComment;
    // 是否显示泡泡墙链接
    private boolean showPaopaoWall = true;
    // 泡泡是否禁言
    private boolean isCurrentShutup = false;
    // 评论结果集需要的圈子（泡泡墙/泡泡评论）id
    private String mWallId = "";
    // 圈子名称
    private String mWallName = "";
    // 圈子类型
    private int mWallType;
    // 泡泡评论排序类型
    private int orderType = 1;
    // 是否需要在泡泡墙界面定位,默认值是不需要定位
    private boolean shouldLoactePaopao = false;
    //是否显示直播插件
    private boolean isShowChatTab = false;
    // 是否显示输入框
    private String inputBoxEnable = "";
    // 是否模拟输入
    private String fakeWriteEnable = "";
    // 是否允许上传图片
    private String uploadImageEnable = "";
    // 是否允许登录用户评论
    private String loginEnable = "";
    //是否显示输入框
    private boolean showPPInputBoxEnable = true;
    //是否显示模拟输入框PP输入框
    private boolean isPPfakeWriteEnable = true;
    // contentId
    private String contentId;
    //Uid
    private String contentUid;
    // 是否已经加入泡泡墙
    private boolean mIsWallJoined;
    private String pid;
    //悬浮icon链接
    private String noLikeIconUrl = "";

    public FeedSwitchV3DataMgr() {
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentUid() {
        return contentUid;
    }

    public String getFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getInputBoxEnable() {
        return inputBoxEnable;
    }

    public String getLoginEnable() {
        return loginEnable;
    }

    public String getNoLikeIconUrl() {
        return noLikeIconUrl;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPaoPaoCommentsUrl() {
        return paoPaoCommentsUrl;
    }

    public String getPid() {
        return pid;
    }

    public boolean getShouldLoactePaopao() {
        return shouldLoactePaopao;
    }

    public String getUploadImageEnable() {
        return uploadImageEnable;
    }

    public String getWallId() {
        return mWallId;
    }

    public String getWallName() {
        return mWallName;
    }

    public int getWallType() {
        return mWallType;
    }

    /**
     * Returns without change on a null page; with a null pageBase both URLs are left untouched,
     * and with a null kvPair none of the switches change.
     */
    public void initWithPage(Page page) {
        if (page == null) {
            return;
        }
        if (page.pageBase != null) {
            // Assigned whenever pageBase exists, even to an empty or null next_url, unlike
            // paoPaoCommentsUrl below.
            feedUrl = page.pageBase.next_url;
        }
        if (page.pageBase != null && !TextUtils.isEmpty(page.pageBase.next_url)) {
            paoPaoCommentsUrl = page.pageBase.next_url;
        }
        if (page.kvPair != null) {
            if (!TextUtils.isEmpty(page.kvPair.is_show_pp)) {
                // Any non-empty value other than "1" turns the flag off: "0" gives false, while an
                // empty or null value keeps the previous setting.
                isShowPaopaoIcon = "1".equals(page.kvPair.is_show_pp);
            }
            if (!TextUtils.isEmpty(page.kvPair.contentDisplayEnable)) {
                isRequestComment = TextUtils.equals("1", page.kvPair.contentDisplayEnable);
            }
            if (!TextUtils.isEmpty(page.kvPair.pp_paopaoWall)) {
                showPaopaoWall = "1".equals(page.kvPair.pp_paopaoWall);
            }
            if (!TextUtils.isEmpty(page.kvPair.pp_fakeWriteEnable)) {
                isPPfakeWriteEnable = "1".equals(page.kvPair.pp_fakeWriteEnable);
            }
            if (!TextUtils.isEmpty(page.kvPair.pp_inputBoxEnable)) {
                showPPInputBoxEnable = "1".equals(page.kvPair.pp_inputBoxEnable);
            }
            if (!TextUtils.isEmpty(page.kvPair.fakeWriteEnable)) {
                // These four values are kept as raw strings, not converted to booleans; of them,
                // only inputBoxEnable is interpreted in this class, by isShowPPInputBoxEnable.
                fakeWriteEnable = page.kvPair.fakeWriteEnable;
            }

            if (!TextUtils.isEmpty(page.kvPair.inputBoxEnable)) {
                inputBoxEnable = page.kvPair.inputBoxEnable;
            }
            if (!TextUtils.isEmpty(page.kvPair.pid)) {
                pid = page.kvPair.pid;
            }
            if (!TextUtils.isEmpty(page.kvPair.uploadImageEnable)) {
                uploadImageEnable = page.kvPair.uploadImageEnable;
            }
            if (!TextUtils.isEmpty(page.kvPair.loginEnable)) {
                loginEnable = page.kvPair.loginEnable;
            }
            if (!TextUtils.isEmpty(page.kvPair.content_id)) {
                contentId = page.kvPair.content_id;
            }
            if (!TextUtils.isEmpty(page.kvPair.content_uid)) {
                contentUid = page.kvPair.content_uid;
            }
            if (!TextUtils.isEmpty(page.kvPair.noLikeIcon)) {
                noLikeIconUrl = page.kvPair.noLikeIcon;
            }
            // Overwritten with no emptiness check, so a null circle_id replaces the "" default and
            // getWallId then returns null; a value set through setWallId is also lost here.
            mWallId = page.kvPair.circle_id;
            // Recomputed on every call and replaces any setShowChatTab value: tab_status 3 with
            // is_show_chat "1" gives true, while tab_status 1 gives false whatever is_show_chat
            // holds.
            isShowChatTab = (2 == page.kvPair.tab_status || 3 == page.kvPair.tab_status) && TextUtils.equals("1", page.kvPair.is_show_chat);

        }
    }

    public boolean isCurrentShutup() {
        return isCurrentShutup;
    }

    public boolean isPPfakeWriteEnable() {
        return isPPfakeWriteEnable;
    }

    public boolean isRequestComment() {
        return isRequestComment;
    }

    public boolean isShowChatTab() {
        return isShowChatTab;
    }

    /**
     * 是否显示输入框
     */
    public boolean isShowPPInputBoxEnable() {
        // Reads the raw inputBoxEnable string, so only an exact "1" from kvPair.inputBoxEnable or
        // setInputBoxEnable returns true; the showPPInputBoxEnable boolean parsed from
        // pp_inputBoxEnable plays no part.
        return TextUtils.equals("1", inputBoxEnable);
    }

    public boolean isShowPaopaoIcon() {
        // Evaluated on each call, so the parsed flag is suppressed whenever
        // ModeContext.isTaiwanMode() returns true, without changing the stored value.
        return isShowPaopaoIcon && !ModeContext.isTaiwanMode();
    }

    public boolean isShowPaopaoWall() {
        return showPaopaoWall;
    }

    public boolean isWallJoined() {
        return mIsWallJoined;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentUid(String contentUid) {
        this.contentUid = contentUid;
    }

    /**
     * 是否禁言
     */
    public FeedSwitchV3DataMgr setCurrentShutup(boolean isCurrentShutup) {
        this.isCurrentShutup = isCurrentShutup;
        return this;
    }

    public void setFakeWriteEnable(String fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    public void setInputBoxEnable(String inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }

    public void setLoginEnable(String loginEnable) {
        this.loginEnable = loginEnable;
    }

    public FeedSwitchV3DataMgr setNoLikeIconUrl(String noLikeIconUrl) {
        this.noLikeIconUrl = noLikeIconUrl;
        return this;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPPfakeWriteEnable(boolean isPPfakeWriteEnable) {
        this.isPPfakeWriteEnable = isPPfakeWriteEnable;
    }

    public void setPaoPaoCommentsUrl(String paoPaoCommentsUrl) {
        this.paoPaoCommentsUrl = paoPaoCommentsUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Defaults to false and is never set from a page; only this setter changes it.
     */
    public void setShouldLoactePaopao(boolean shouldLoactePaopao) {
        this.shouldLoactePaopao = shouldLoactePaopao;
    }

    public void setShowChatTab(boolean isShowChatTab) {
        this.isShowChatTab = isShowChatTab;
    }

    public FeedSwitchV3DataMgr setUploadImageEnable(String uploadImageEnable) {
        this.uploadImageEnable = uploadImageEnable;
        return this;
    }

    /**
     * 设置泡泡墙id
     */
    public FeedSwitchV3DataMgr setWallId(String mWallId) {
        this.mWallId = mWallId;
        return this;
    }

    /**
     * 是否加入泡泡墙
     */
    public FeedSwitchV3DataMgr setWallJoined(boolean mIsWallJoined) {
        this.mIsWallJoined = mIsWallJoined;
        return this;
    }

    /**
     * 设置泡泡墙名字
     */
    public FeedSwitchV3DataMgr setWallName(String mWallName) {
        this.mWallName = mWallName;
        return this;
    }

    public FeedSwitchV3DataMgr setWallType(int mWallType) {
        this.mWallType = mWallType;
        return this;
    }
}
