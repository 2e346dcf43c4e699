/*
 * Builds placeholder comment blocks for segment videos from a cached template card, and reads card
 * switches from its kvPair map. setTempCard stores the template and records where its type-160 and
 * type-161 blocks sit; buildBlock later copies the block at one of those positions and fills it
 * with the current user's name, avatar and the given text (160) or with a no-comment message
 * (161). The template and both indexes are static state shared by every caller, so setTempCard
 * must run before buildBlock can return a block. The is and check methods read string flags from
 * kvPair, where a missing key falls back to a default.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Helper;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.KvPair;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.context.QyContext;

public class SegmentCommentDataV3Utils {

    private static final String ENABLE_INPUT = "inputBoxEnable";
    private static final String ENABLE_CONTENT = "contentDisplayEnable";
    private static final String ENABLE_LOGIN = "loginEnable";
    private static final String FAKE_WRITE_ENABLE = "fakeWriteEnable";
    private static final String ENABLE_DEFALUT = "1";
    /**
     * Template card set by setTempCard; while it is null, buildBlock returns null and
     * getPlayerTabsParam asks for the template.
     */
    private static Card sTempCard;
    /**
     * Positions in sTempCard.blockList of the type-160 and type-161 blocks; they start at 0 and
     * keep their old value if a new card lacks that type.
     */
    private static int sIndex160;
    private static int sIndex161;

    /**
     * Returns a fresh, filled copy of the template block for blockType 160 or 161. Any other type,
     * a missing template, or an exception while reading or copying the template block gives null;
     * an index beyond the current list throws inside get and is caught.
     */
    public static Block buildBlock(String commentText, int blockType) {
        if(sTempCard == null || CollectionUtils.isNullOrEmpty(sTempCard.blockList)) {
            return null;
        }
        Block block = null;
        try {
            if (blockType == 160) {
                block = buildBlock(sTempCard.blockList.get(sIndex160));
            } else if (blockType == 161) {
                block = buildBlock(sTempCard.blockList.get(sIndex161));
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        if (blockType == 160) {
            block = buildBlock160Info(block, commentText);
        } else if (blockType == 161) {
            block = buildBlock161Info(block);
        }
        return block;
    }

    // 复制block
    private static Block buildBlock(Block mOldBlock) {
        if (mOldBlock == null) {
            return null;
        }
        Block block = new Block();
        block.block_type = mOldBlock.block_type;
        block.imageItemList = new ArrayList<>();
        block.metaItemList = new ArrayList<>();
        block.buttonItemMap = new LinkedHashMap<>();
        block.buttonItemList = new ArrayList<>();

        // 文本信息
        if (mOldBlock.metaItemList != null) {
            for (Meta oldMeta : mOldBlock.metaItemList) {
                Meta meta = new Meta();
                meta.text = oldMeta.text;
                meta.item = oldMeta.item;
                meta.item_class = oldMeta.item_class;
                meta.extra_attrs = oldMeta.extra_attrs;
                meta.show_control = oldMeta.show_control;
                meta.background = oldMeta.background;
                meta.icon_class = oldMeta.icon_class;
                meta.richText = oldMeta.richText;
                meta.actions = oldMeta.actions;
                meta.icon_pos = oldMeta.icon_pos;
                meta.setIconUrl(oldMeta.getIconUrl());
                meta.metaSpanList = oldMeta.metaSpanList;
                block.metaItemList.add(meta);
            }
        }

        // 按钮点击信息
        if (mOldBlock.buttonItemList != null) {
            for (Button oldButton : mOldBlock.buttonItemList) {
                Button button = new Button();
                button.event_key = oldButton.event_key;
                button.is_default = oldButton.is_default;
                button.item_class = oldButton.item_class;
                button.item = oldButton.item;
                button.text = oldButton.text;
                button.id = oldButton.id;
                button.icon_class = oldButton.icon_class;
                button.icon_pos = oldButton.icon_pos;
                button.actions = oldButton.actions;
                button.setIconUrl(oldButton.getIconUrl());
                // An empty source button id is replaced with "0" on the source itself before the
                // map lookup, while the copy keeps the id it read earlier.
                if (TextUtils.isEmpty(oldButton.id)) {
                    oldButton.id = "0";
                }
                // If the source map already has a list under that id, that same list goes into the
                // copy's map; only when none exists is a new one-item list with the copied button
                // used.
                List<Button> buttons = mOldBlock.buttonItemMap.get(oldButton.id);
                if (buttons == null) {
                    buttons = new ArrayList<>();
                    buttons.add(button);
                }

                block.buttonItemMap.put(button.id, buttons);
                block.buttonItemList.add(button);
            }
        }

        // 头像信息
        if (mOldBlock.imageItemList != null) {
            for (Image oldImage : mOldBlock.imageItemList) {
                Image image = new Image();
                image.url = oldImage.url;
                image.item = oldImage.item;
                image.n = oldImage.n;
                image.actions = oldImage.actions;
                image.marks = oldImage.marks;
                image.default_image = oldImage.default_image;
                image.item_class = oldImage.item_class;
                block.imageItemList.add(image);
            }
        }

        block.is_default = mOldBlock.is_default;
        block.other = mOldBlock.other;
        block.block_id = mOldBlock.block_id;
        block.show_control = mOldBlock.show_control;
        block.blockStatistics = mOldBlock.blockStatistics;
        return block;
    }

    /**
     * Pads the meta list to at least four entries so indexes 0 to 3 exist, then sets user name (or
     * a no-username string), a send-time string, empty text and the comment text. For example, a
     * copy with two metas gets two blank Meta objects appended before the writes.
     */
    private static Block buildBlock160Info(Block block, String commentText) {
        if(block == null) {
            return null;
        }
        List<Meta> metaList = block.metaItemList;
        if (CollectionUtils.isNullOrEmpty(metaList)) {
            metaList = new ArrayList<>(4);
            block.metaItemList = metaList;
        }
        while (metaList.size() < 4) {
            metaList.add(new Meta());
        }

        String mUserName = PlayerPassportUtils.getUserName();
        metaList.get(0).text = TextUtils.isEmpty(mUserName) ? QyContext.sAppContext.getResources().getString(R.string.segment_comment_no_username) : mUserName;

        metaList.get(1).text = QyContext.sAppContext.getResources().getString(R.string.segment_comment_send_time);
        metaList.get(2).text = "";
        metaList.get(3).text = commentText;


        List<Image> imageList = block.imageItemList;
        if (CollectionUtils.isNullOrEmpty(imageList)) {
            imageList = new ArrayList<>(1);
            imageList.add(new Image());
            block.imageItemList = imageList;
        }
        // A non-empty avatar URL replaces the first image's url; otherwise that image gets
        // default_image 5 and keeps its copied url.
        String userIcon = PlayerPassportUtils.getUserIcon();
        if (!StringUtils.isEmpty(userIcon)) {
            imageList.get(0).url = userIcon;
        }else{
            imageList.get(0).default_image = 5;
        }
        return block;
    }

    /**
     * Ensures at least one meta and sets its text to the string resource found by the name
     * segment_no_comment_text through ResourcesTool.
     */
    private static Block buildBlock161Info(Block block) {
        if (block == null) {
            return null;
        }
        List<Meta> metaList = block.metaItemList;
        if (CollectionUtils.isNullOrEmpty(metaList)) {
            metaList = new ArrayList<>(1);
            metaList.add(new Meta());
            block.metaItemList = metaList;
        }
        metaList.get(0).text = QyContext.sAppContext.getResources().getString(ResourcesTool.getResourceIdForString("segment_no_comment_text"));
        return block;
    }

    /**
     * Returns true only when the card requires login and the user is logged out, after starting
     * the login screen for the half-play rpage; otherwise it returns false.
     */
    public static boolean checkNeedAndDoLoginWithCloud(Context context, Card card) {
        if (checkNeedLoginWithCloud(card)) {
            if(!PlayerPassportUtils.isLogin()) {
                PlayerPassportUtils.toLoginActivity(context, LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY, "", "", false);
                return true;
            }
        }
        return false;
    }

    /**
     * Login is required when loginEnable is present with any value other than "0", empty included;
     * a missing key, null card or null kvPair means no login. Example: "1" makes isTrue false, so
     * this returns true.
     */
    public static boolean checkNeedLoginWithCloud(Card card) {
        if (card == null || card.kvPair == null) {
            return false;
        } else {
            return !isTrue(card.kvPair, ENABLE_LOGIN, "0");
        }
    }

    public static int getIndex160() {
        return sIndex160;
    }

    public static int getIndex161() {
        return sIndex161;
    }

    /**
     * Yields "comment_template=1" only while no template is cached, and an empty string after
     * that.
     */
    public static String getPlayerTabsParam() {
        String param = "";
        if (sTempCard == null) {
            param = "comment_template=1";
        }
        return param;
    }

    public static Card getTempCard() {
        return sTempCard;
    }

    /**
     * True only when the key exists with a non-empty value equal to value; unlike isTrue, a
     * missing map or key gives false.
     */
    public static boolean hasAgreed(Card card, String key, String value) {
        if(card == null) {
            return false;
        }
        Map<String, String> kvPair = card.kvPair;
        if(kvPair == null) {
            return false;
        }
        if(!kvPair.containsKey(key)) {
            return false;
        }
        String oldValue = kvPair.get(key);
        return !TextUtils.isEmpty(oldValue) && oldValue.equals(value);
    }

    /**
     * Scans every block; when a type repeats, the later position overwrites the earlier one, so
     * the last occurrence wins.
     */
    private static void init() {
        if(sTempCard == null || CollectionUtils.isNullOrEmpty(sTempCard.blockList)) {
            return;
        }
        for (int i = 0, size = sTempCard.blockList.size(); i < size; i++) {
            if (sTempCard.blockList.get(i).block_type == 160) {
                sIndex160 = i;
            }
            if (sTempCard.blockList.get(i).block_type == 161) {
                sIndex161 = i;
            }
        }
    }

    /**
     * A null card or kvPair means content is shown; otherwise the flag must be missing or exactly
     * "1".
     */
    public static boolean isDisplayContent(Card card) {
        if (card == null || card.kvPair == null) {
            return true;
        } else {
            return isTrue(card.kvPair, ENABLE_CONTENT, ENABLE_DEFALUT);
        }
    }

    /**
     * Same rule as isDisplayContent, applied to inputBoxEnable.
     */
    public static boolean isEnableInputBox(Card card) {
        if (card == null || card.kvPair == null) {
            return true;
        } else {
            return isTrue(card.kvPair, ENABLE_INPUT, ENABLE_DEFALUT);
        }
    }

    /**
     * Same rule again, applied to fakeWriteEnable.
     */
    public static boolean isFakeWriteEnable(Card card) {
        if (card == null || card.kvPair == null) {
            return true;
        } else {
            return isTrue(card.kvPair, FAKE_WRITE_ENABLE, ENABLE_DEFALUT);
        }
    }

    /**
     * Reads cut_video from the page-level kvPair and is true only when it equals 1; any null link
     * in the helper chain gives false.
     */
    public static boolean isSegmentVideo(VideoContentDataV3Helper data) {
        if (data == null || data.getPageDataMgr() == null || data.getPageDataMgr().getPage() == null) {
            return false;
        }
        KvPair kvPair = data.getPageDataMgr().getPage().kvPair;
        return kvPair != null && kvPair.cut_video == 1;
    }

    /**
     * A missing map or key counts as true; a present key is true only for a non-empty value equal
     * to value, so "0" checked against "1" gives false.
     */
    private static boolean isTrue(Map<String, String> kvPair, String key, String value) {
        if(kvPair == null) {
            return true;
        }
        if(!kvPair.containsKey(key)) {
            return true;
        }
        String oldValue = kvPair.get(key);
        return !TextUtils.isEmpty(oldValue) && oldValue.equals(value);
    }

    /**
     * Replaces the shared template and recomputes both indexes right away, so buildBlock reads
     * positions that match this card.
     */
    public static void setTempCard(Card card) {
        sTempCard = card;
        init();
    }
}
