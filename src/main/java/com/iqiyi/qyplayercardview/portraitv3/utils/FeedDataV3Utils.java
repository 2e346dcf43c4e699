/*
 * Extracts feed picture and share data from card v3 events, blocks and the older _B item model.
 * Click data "pics" is a JSON array string whose objects carry "url" and "shape". Malformed JSON
 * is printed and treated as empty. parsePictureParam combines the private getters and parsers into
 * one PictureParam. contructFeedShareBean builds a share bean, and updateShutUpData moves the
 * default state between two shut-up buttons.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.portraitv3.model.feed.PictureParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecore.card.model.item._B;

/**
 * 暴露方法判空由调用者控制
 */
public final class FeedDataV3Utils {

  private static final String TAG = "FeedDataV3Utils";

  /**
   * The private constructor keeps this static helper class from being instantiated.
   */
  private FeedDataV3Utils() {
  }

  /**
   * Uses the card's alias_name as the feed id, and returns "" when the holder or its card is
   * missing.
   */
  public static String getFeedId(IViewModelHolder cardViewHolder) {
    if (cardViewHolder == null || cardViewHolder.getCard() == null) {
      return "";
    }
    Card card = (Card) cardViewHolder.getCard();
    if (card == null) {
      return "";
    }
    return card.alias_name;
  }

  /**
   * Reads only the first image's click event, so later images never supply the feed id.
   */
  private static String getFeedId(Block block) {
    if (block == null || block.imageItemList == null || block.imageItemList.isEmpty()) {
      return "";
    }
    Image image = block.imageItemList.get(0);
    Event event = image.getClickEvent();
    if (event == null || event.data == null) {
      return "";
    }
    return event.data.feed_id;
  }

  private static String getWallId(Block block) {
    if (block == null || block.imageItemList == null || block.imageItemList.isEmpty()) {
      return "";
    }
    Image image = block.imageItemList.get(0);
    Event event = image.getClickEvent();
    if (event == null || event.data == null) {
      return "";
    }
    return event.data.wall_id;
  }


  /**
   * Picks the pics entry at the event's index. For pics [{"url":"a"},{"url":"b"}] with index 1, it
   * returns "b". An out-of-range index or a non-object entry gives "".
   */
  private static String getImageUrl(Event event) {
    if (event == null || event.data == null) {
      return "";
    }
    int index = event.data.index;
    String pics = event.data.pics;
    if (pics == null) {
      return "";
    }
    JSONArray picsArray = null;
    try {
      picsArray = new JSONArray(pics);
    } catch (JSONException e) {
      // The parse failure is only printed; picsArray stays null and the method returns "".
      e.printStackTrace();
    }
    if (picsArray != null) {
      JSONObject item = picsArray.optJSONObject(index);
      if (item != null) {
        return item.optString("url");
      }
    }
    return "";
  }

  /**
   * Each object entry adds its "url", or "" when that key is absent. Non-object entries are
   * skipped, so the list can be shorter than the array.
   */
  public static List<String> parseImageUrls(Event event) {
    List<String> list = new ArrayList<>();
    if (event == null || event.data == null) {
      return list;
    }
    String pics = event.data.pics;
    if (pics == null) {
      return list;
    }
    JSONArray picsArray = null;
    try {
      picsArray = new JSONArray(pics);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (picsArray != null) {
      int count = picsArray.length();
      for (int i = 0; i < count; i++) {
        JSONObject item = picsArray.optJSONObject(i);
        if (item != null) {
          list.add(item.optString("url"));
        }
      }
    }
    return list;
  }

  /**
   * Takes one shape per image, from the first element of that image's own pics array. Images
   * without an event, pics or valid JSON are skipped, so positions need not line up with
   * imageItemList.
   */
  public static List<String> parseImageShapes(Block block) {
    List<String> list = new ArrayList<>();
    if (block == null || block.imageItemList == null) {
      return list;
    }
    int count = block.imageItemList.size();
    for (int i = 0; i < count; i++) {
      Image image = block.imageItemList.get(i);
      Event event = image == null ? null : image.getClickEvent();
      if (event == null || event.data == null) {
        continue;
      }
      String pics = event.data.pics;
      if (pics == null) {
        continue;
      }
      JSONArray jsonArray = null;
      try {
        jsonArray = new JSONArray(pics);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      JSONObject jsonObject = null;
      if(jsonArray != null) {
        jsonObject = jsonArray.optJSONObject(0);
      }
      if(jsonObject != null) {
        list.add(jsonObject.optString("shape"));
      }
    }
    return list;
  }


  /**
   * Never returns null; a null eventData yields an empty PictureParam. The clicked URL comes from
   * the event's own pics and index, while shapes, feed id and wall id come from the block's
   * images.
   */
  public static PictureParam parsePictureParam(EventData eventData) {
    PictureParam param = new PictureParam();
    if (eventData == null) {
      return param;
    }
    Event event = eventData.getEvent();
    String currentClickUrl = getImageUrl(event);
    Block block = CardDataUtils.getBlock(eventData);
    List<String> imagePaths = parseImageUrls(event);
    List<String> imageShapes = parseImageShapes(block);
    String feedId = getFeedId(block);
    String wallId = getWallId(block);

    param.setCurrentClickUrl(currentClickUrl)
        .setImagePaths(imagePaths)
        .setImageShapes(imageShapes)
        .setFeedId(feedId)
        .setWallId(wallId);

    return param;
  }

  /**
   * Third-party sharing is offered only when the click data carries a non-empty shareUrl.
   */
  public static boolean isSupportThirdShare(Event event) {
    return event != null && event.data != null && !TextUtils.isEmpty(event.data.shareUrl);
  }


  /**
   * 在 url 后追加参数
   */
  public static String append(String url, String params) {
    // Chooses the separator from the current URL: "a?x=1" plus "p=2" gives "a?x=1&p=2", "a" gives
    // "a?p=2", and "a?" gives "a?p=2". A null url throws NullPointerException from the
    // StringBuilder constructor.
    StringBuilder buffer = new StringBuilder(url);
    if (url.contains("?")) {
      if (!url.endsWith("?") && !url.endsWith("&")) {
        buffer.append("&");
      }
    } else {
      buffer.append("?");
    }
    buffer.append(params);
    return buffer.toString();
  }

  /**
   * 包装 Feed 分享 Bean 数据
   */
  public static ShareBean contructFeedShareBean(Context context, String feedId, Button qzShareButton) {
    // The button's click event and its data must be non-null here, or this line throws.
    Event.Data data = qzShareButton.getClickEvent().data;
    ShareBean shareBean = new ShareBean();
    shareBean.setShrtp("8"); // shrtp 为 8
    shareBean.setShareLocation("2202_3"); // shareLocation: 2202_3"
    String shareUrl = append(data.shareUrl, "platform=10"); // 添加 platform: 10
    shareBean.setUrl(shareUrl);
    shareBean.setDes(data.description);
    shareBean.setBitmapUrl(data.imgUrl);
    shareBean.setTitle(data.title);
    // The paopao JSON is filled only when the action is "paopao_click_event" and that named event
    // carries biz params, which Gson serializes.
    if (qzShareButton.getClickEvent() != null && qzShareButton.getClickEvent().data != null &&
        "paopao_click_event".equals(qzShareButton.getClickEvent().data.action)) {
      Event clickEvent = qzShareButton.getEvent("paopao_click_event");
      if (clickEvent != null && clickEvent.biz_data != null && clickEvent.biz_data.biz_params != null) {
        String paopaoJson = GsonParser.getInstance().toJson(clickEvent.biz_data.biz_params);
        shareBean.setPaopaoJson(paopaoJson);
      }
    }
    // Bundles the source type, circle id and feed id into ExJson for the share target.
    String exJson = contructShareJson(data.circle_id, feedId);
    shareBean.setExJson(exJson);
    if (DebugLog.isDebug()) {
      DebugLog.i(TAG, "shareBean = " + shareBean);
    }
    return shareBean;
  }

  /**
   * 包装 Feed 分享 ExJson 数据
   * 1. EXTRA_KEY_FROM_TYPE
   * 2. EXTRA_KEY_CIRCLE_ID
   * 3. EXTRA_KEY_FEED_ID
   */
  private static String contructShareJson(String circleId, String feedId) {
    // Returns "" on JSONException. org.json's put with a null value removes the key, so a null
    // circle or feed id is left out.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("EXTRA_KEY_FROM_TYPE", "feed");
      jsonObject.put("EXTRA_KEY_CIRCLE_ID", circleId);
      jsonObject.put("EXTRA_KEY_FEED_ID", feedId);
      return jsonObject.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 包装 _B 跳转所需数据
   */
  public static PictureParam parsePictureParam(_B cardItemModel) {
    // Fills the same PictureParam fields from the older _B model; cardItemModel and its card must
    // be non-null. The wall id comes from feedData.other under "wallId", and imagePaths stays null
    // when photoUrls is null.
    PictureParam param = new PictureParam();
    String currentClickUrl = "";
    List<String> imagePaths = null;
    List<String> imageShapes = null;
    String feedId = "";
    String wallId = "";
    if (cardItemModel.click_event != null && cardItemModel.click_event.data != null) {
      currentClickUrl = cardItemModel.click_event.data.url;
    }
    if (cardItemModel.card.feedData != null) {
      feedId = cardItemModel.card.feedData._id;
      if (cardItemModel.card.feedData.other != null) {
        wallId = cardItemModel.card.feedData.other.get("wallId");
      }
    }
    if (cardItemModel.card.photoUrls != null) {
      imagePaths = cardItemModel.card.photoUrls;
    }
    imageShapes = cardItemModel.card.photoShapes;
    param.setCurrentClickUrl(currentClickUrl)
        .setFeedId(feedId)
        .setWallId(wallId)
        .setImagePaths(imagePaths)
        .setImageShapes(imageShapes);
    return param;
  }

  /**
   * Scans for buttons whose click action_type is 509, where sub_type 1 is the display button and 0
   * is the comment button. A later match replaces an earlier one. If either is missing, nothing
   * changes; otherwise checked makes the comment button the default, and unchecked makes the
   * display button the default.
   */
  public static void updateShutUpData(boolean checked, Block shutUpBlock) {
    if (shutUpBlock == null || shutUpBlock.buttonItemList == null) {
      return;
    }
    Button btnDisplayShutUp = null;//二级屏蔽按钮
    Button btnCommentShutUp = null;//评论区屏蔽按钮
    int count = shutUpBlock.buttonItemList.size();
    for (int i = 0; i < count; i++) {
      Button button = shutUpBlock.buttonItemList.get(i);
      if (button != null && button.getClickEvent() != null &&
          button.getClickEvent().action_type == 509) {
        int subType = button.getClickEvent().sub_type;
        if (subType == 1) {
          btnDisplayShutUp = button;
        } else if (subType == 0) {
          btnCommentShutUp = button;
        }
      }
    }

    if (btnDisplayShutUp == null || btnCommentShutUp == null) {
      //屏蔽按钮未找到
      return;
    }
    if (checked) {
      btnCommentShutUp.makeDefault(true);
      btnDisplayShutUp.makeDefault(false);
    } else {
      btnDisplayShutUp.makeDefault(true);
      btnCommentShutUp.makeDefault(false);
    }
  }
}
