/*
 * Builds and starts intents for CategoryLibActivity. openCategoryLibPage(Context, EventData) finds
 * the Block behind a card event and fills in event data if it is absent. getIntent then copies the
 * event's page fields, the block's card id and statistics, a pingback source and an outer tag into
 * extras. The activity starts only when getIntent returns an intent. The other overload launches
 * the activity with just a URL.
 */
package com.velreren.video.speaker.categorylib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.categorylib.CategoryLibActivity;

import org.velreren.android.urls.CategoryUrls;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;

/**
 * 打开分类频道页
 */
public class CardV3IntentUtils {

    /**
     * Returns null when the event, its data or its cid is missing, and then the caller starts
     * nothing. block must be non-null, since it is dereferenced without a check.
     */
    private static Intent getIntent(Activity context, Event event, Block block, String fromType) {
        if (event == null || event.data == null) return null;
        String sort = StringUtils.maskNull(event.data.page_sort);
        String page_channel_id = event.data.cid;
        if (TextUtils.isEmpty(page_channel_id)) {
            return null;
        }
        String page_tags = StringUtils.maskNull(event.data.page_tags);
        String page_name = event.data.page_name;
        Intent intent = new Intent();


        String fromSource = "";

        TextUtils.isEmpty(page_name);

        intent.putExtra("INTENT_ARG_SORT", sort);
        intent.putExtra("INTENT_ARG_CHANNEL_ID", page_channel_id);
        intent.putExtra("INTENT_ARG_TAGS", page_tags);
        intent.putExtra("INTENT_ARG_TITLE", page_name);
        intent.putExtra("INTENT_ARG_TYPE", event.sub_type);
        intent.putExtra("INTENT_ARG_PAGE_ST", event.data.page_st);
        if (event.eventStatistics != null && !TextUtils.isEmpty(event.eventStatistics.rpage)) {
            intent.putExtra("INTENT_ARG_RPAGE", event.eventStatistics.rpage);
        }

        // For sub_type 3 the tag area opens expanded when this event is the block's "filter"
        // action or when tag_must_open is "1". The filter case also sets from type 57, which a
        // non-empty fromType replaces further down.
        if (event.sub_type == 3) {
            if (!TextUtils.isEmpty(event.data.page_name)) {
                page_name = event.data.page_name;
            }

            if (!CollectionUtils.isEmptyMap(block.actions) && event.equals(block.actions.get("filter"))) {
                intent.putExtra("tagexpanded", true);
                intent.putExtra("BUNDLE_KEY_FROMTYPE", "57");
            } else if(event.data != null && "1".equals(event.data.tag_must_open)) {
                intent.putExtra("tagexpanded", true);
            }
        }

        // Only sub_type 35 passes the two hide flags.
        if(event.sub_type == 35 && event.data != null){
            intent.putExtra("hide_three_filter", event.data.hide_three_filter);
            intent.putExtra("hide_three_name_filter", event.data.hide_three_name_filter);
        }

        intent.putExtra("title", page_name);


        StringBuffer url = new StringBuffer();
        // When the event has no URL, one is built from the category base URL. A base without "?"
        // gets one, then page_st and from_cid are both set to the cid; for example, cid 6 gives
        // base?&page_st=6&from_cid=6.
        if(StringUtils.isEmpty(event.data.url)){
            url = new StringBuffer(CategoryUrls.getCategoryLibBaseUrl());
            if (!url.toString().contains("?")) {
                url.append("?");
            }

            url.append("&").append("page_st").append("=").append(page_channel_id);
            url.append("&").append("from_cid").append("=").append(page_channel_id);
        }else{
            url.append(event.data.url);
        }

        intent.putExtra("INTENT_ARG_URL", url.toString());

        String cardId = "";
        if (block.card != null) {
            cardId = block.card.id;
        }

        if ((null != event) && (null != event.data)) {
            fromSource = event.data.source;
        }

        intent.putExtra("INTENT_ARG_CARD_ID", cardId);
        intent.putExtra("INTENT_ARG_SOURCE", fromSource);
        intent.setClass(context, CategoryLibActivity.class);


        // The event's own from_subtype wins. Only without it are the card statistics used, and in
        // that case they also fill fromType if the caller gave none.
        String btnFromSubtype = null;
        if (!TextUtils.isEmpty(event.data.from_subtype)) {
            btnFromSubtype = event.data.from_subtype;
        } else if (block.card != null && block.card.cardStatistics != null) {
            if (TextUtils.isEmpty(fromType)) {
                fromType = block.card.cardStatistics.from_type;
            }
            btnFromSubtype = block.card.cardStatistics.from_subtype;
        }
        if (!TextUtils.isEmpty(fromType)) {
            intent.putExtra("BUNDLE_KEY_FROMTYPE", fromType);
        }
        if (!TextUtils.isEmpty(btnFromSubtype)) {
            intent.putExtra("BUNDLE_KEY_FROMSUBTYPE", btnFromSubtype);
        }

        intent.putExtra("source_pingback", PingbackSourceBuilder.initWith(block,event));

        // 外部标签取首个 meta 文案，否则取触发该事件的按钮文案
        if (block.metaItemList != null && block.metaItemList.size() > 0 && block.metaItemList.get(0) != null) {
            intent.putExtra("BUNDLE_KEY_OUTERTAG", block.metaItemList.get(0).text);
        }
        else if(block.buttonItemList != null && block.buttonItemList.size() > 0){
            // The outer tag comes from the first meta item only when that item is non-null;
            // otherwise it is the text of the first button whose click event equals this event.
            // With no match, no outer tag is set.
            for(Button button : block.buttonItemList){
                if(button.getClickEvent().equals(event)){
                    intent.putExtra("BUNDLE_KEY_OUTERTAG", button.text);
                    break;
                }
            }
        }

        return intent;
    }

    private static void intentToCategoryDetailActivity( Activity context, Event event, Block block, String fromType) {
        Intent intent = getIntent(context, event, block, fromType);

        if (intent != null) {
            context.startActivity(intent);
        }
    }


    public static void openCategoryLibPage(Activity activity, String url){
        // A null activity or URL launches nothing.
        if(activity == null || url == null){
            return;
        }

        Intent intent = new Intent(activity, CategoryLibActivity.class);
        intent.putExtra("INTENT_ARG_URL", url);
        activity.startActivity(intent);
    }


    // 打开分类频道页
    public static void openCategoryLibPage(Context context, EventData eventData) {
        if (eventData == null || eventData.getEvent() == null) return;

        Event event = eventData.getEvent();
        Block b = null;
        // The block is taken from an element's item or from the data itself; any other data leaves
        // b null, and nothing opens.
        if (eventData.getData() instanceof Element) {
            Element element = (Element) eventData.getData();
            if (element.item instanceof Block) {
                b = (Block) element.item;
            }
        } else if (eventData.getData() instanceof Block) {
            b = (Block) eventData.getData();
        }

        if(b == null) return;
        // Missing event data is replaced by new data with from type "59", which getIntent then
        // receives as fromType.
        if(event.data == null) {
            event.data = new Event.Data();
            event.data.from_type = "59";
        }

        // context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        intentToCategoryDetailActivity((Activity) context, event, b, event.data.from_type);
    }

}
