/*
 * Binds a popup activity card: a poster whose height follows an aspect ratio given as "A_B", title
 * and subtitle text, marks, and up to two action buttons. initClickData builds one event list,
 * stored under key 1, in which each item contributes its click event and then its "button0" and
 * "button1" extra events when present. bindViewData uses that list's size to decide how many
 * buttons to show, binds click data 0, 1 and 2 to the poster and the two buttons, and anchors the
 * button row below the lowest visible text.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 弹窗活动比例
 * type = 148
 */
public class PopupActivityCardModel<T extends PopupActivityCardModel.ViewHolder> extends BaseCardItem<T> {

	/**
	 * Button widths in pixels, converted from 120 and 105 dp on the first bind. The wide one is
	 * used when only one button is shown.
	 */
	protected int bigButtonWidth;
	protected int smallButtonWidth;

	public PopupActivityCardModel(CardStatistics statistics, List<_B> cardItems,
	                              CardModelHolder holder) {
		super(statistics, cardItems,holder);
	}


	@Override
	public void bindViewData(Context context, T holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
		// With no items, binding stops before any view is touched.
		if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
		// Zero means not yet converted; after the first conversion the value is reused on later
		// binds.
		if(smallButtonWidth == 0) {
			smallButtonWidth = UIUtils.dip2px(105.0f);
		}
		if(bigButtonWidth == 0) {
			bigButtonWidth = UIUtils.dip2px(120.0f);
		}
        _B item = mBList.get(0);
		// Runs even when no image URL is present, so the poster size follows img_type either way.
		resizePoster(item.img_type, holder.poster);
        // item.img is preferred and loaded through setPoster. Otherwise the ad banner URL from the
        // click event is put in the view's tag for ImageLoader. With neither, the poster image is
        // left unchanged.
        if (!TextUtils.isEmpty(item.img)) {
            setPoster(item, holder.poster);
        }else if (item.click_event != null && item.click_event.data != null && item.click_event.data.mAd != null &&!TextUtils.isEmpty(item.click_event.data.mAd.banner_pic)) {
            holder.poster.setTag(item.click_event.data.mAd.banner_pic);
            ImageLoader.loadImage(holder.poster);
        }
		setMeta(item, resourceTool, holder.meta1, holder.meta2);
		setMarks(this, holder, item, (RelativeLayout) holder.mRootView, holder.poster, resourceTool, dependence);
		holder.bindClickData(holder.poster, getClickData(0));
		// Hidden first so a view bound before keeps no buttons; it is shown again only in the
		// branch below.
		holder.button_container.setVisibility(View.GONE);
		if(item.extra_events != null){
			List<EventData> buttonlist = getEventDataList(1);
			// Entry 0 is the poster click, so more than one entry means at least one button event.
			// A list of size 2 gives the single button bigButtonWidth, and size 3 gives both
			// buttons smallButtonWidth.
			if(buttonlist != null && buttonlist.size() > 1) {
				holder.button_container.setVisibility(View.VISIBLE);
				int width = smallButtonWidth;
				if(buttonlist.size() == 2){
					width = bigButtonWidth;
				}
				setButton(holder, holder.button1,holder.btn_bg1,holder.btn_text1, getClickData(1),width);
			}
			// A third entry means a second button event; without it, the second button is hidden.
			if(buttonlist != null && buttonlist.size() > 2) {
				setButton(holder, holder.button2, holder.btn_bg2,holder.btn_text2, getClickData(2), smallButtonWidth);
			} else {
				holder.button2.setVisibility(View.GONE);
			}

			// The row goes below the subtitle if it is visible, else below the poster if the title
			// is GONE, else below the title. An INVISIBLE title still counts as present.
			RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams) holder.button_container.getLayoutParams();
			int ruleID = -1;
			if(holder.meta2.getVisibility() == View.VISIBLE){
				ruleID = holder.meta2.getId();
			}else{
				if(holder.meta1.getVisibility() == View.GONE){
					ruleID = holder.poster.getId();
				}else{
					ruleID = holder.meta1.getId();
				}
			}
			layoutParams.addRule(RelativeLayout.BELOW,ruleID);
			holder.button_container.setLayoutParams(layoutParams);
		}

    }
	/**
	 * 按钮在数据缺失的情况下隐藏/显示
	 * @param holder
	 * @param button
	 * @param bg
	 * @param eventData
	 */
	private void setButton(ViewHolder holder,View button, ImageView bg,TextView text,EventData eventData,int width){
		// With event data, the button is shown, bound and given its width. Its text and background
		// image change only when the event supplies them, so an empty txt leaves the earlier text.
		// Without event data, the button is hidden.
		if(eventData != null){
			button.setVisibility(View.VISIBLE);
			holder.bindClickData(button, eventData);
			EVENT event = eventData.event;
			ViewGroup.LayoutParams params = button.getLayoutParams();
			params.width = width;
			button.setLayoutParams(params);
			if(event != null){
				if(!TextUtils.isEmpty(event.txt)) {
					text.setText(event.txt);
				}
				if(!TextUtils.isEmpty(event.icon)){
					bg.setTag(event.icon);
					ImageLoader.loadImage(bg);
				}
			}
		}else{
			button.setVisibility(View.GONE);
		}
	}
	/**
	 * 图片宽度设置为270,高按比例拉伸
	 * @param newSizeType from format A_B
	 */
	private void resizePoster(String newSizeType,View v) {
		// For "16_9", the width becomes 270 dp and the height becomes width × 9 / 16; at 810 px
		// wide that is 455 px after truncation. A wrong number of parts or a non-positive part
		// leaves the size unchanged, and non-numeric parts are logged and ignored.
		if (StringUtils.isEmpty(newSizeType)) {
			return;
		}
		if(!StringUtils.isEmpty(newSizeType)){
			String[] sizes = newSizeType.split("_");
			if(sizes.length == 2){
				try {
					float width = Float.parseFloat(sizes[0]);
					float height = Float.parseFloat(sizes[1]);
					if (width > 0 && height > 0) {
						ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
						layoutParams.width = UIUtils.dip2px(270.0f);
						layoutParams.height = (int) (layoutParams.width * (height / width));
						v.setLayoutParams(layoutParams);
					}
				}catch (NumberFormatException ne){
					CardLog.e("ImageViewSizeTool",ne.getLocalizedMessage());
				}
			}

		}
	}
	@Override
    public int getModelType() {
        return 148;
    }

	@Override
	public T onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
		// The cast is unchecked. A subclass whose T is a subtype of ViewHolder must override this
		// to return its own holder.
		return (T) new ViewHolder(convertView,resourceTool);
	}


	@Override
	public String getViewLayoutString() {
		return "card_popup_activity";
	}

	@Override
	protected void initClickData() {
		// For one item with both extra events the list is [click, button0, button1]. If button0 is
		// missing, button1 moves to index 1 and becomes the first button.
		if(CollectionUtils.isNotEmpty(mBList)){
			int size = mBList.size();
			List<EventData> eventList = new ArrayList<>();
			for( int i =0; i<size;i++){
				_B item = mBList.get(i);
				EventData eventData = new EventData(this, item, item.click_event);
				eventData.setCardStatistics(mStatistics);
				eventList.add(eventData);
				if (item.extra_events != null) {
					if (item.extra_events.containsKey("button0")){
						eventData = new EventData(this, item, item.extra_events.get("button0"));
						eventData.setCardStatistics(mStatistics);
						eventList.add(eventData);
					}
					if (item.extra_events.containsKey("button1")){
						eventData = new EventData(this, item, item.extra_events.get("button1"));
						eventData.setCardStatistics(mStatistics);
						eventList.add(eventData);
					}
				}

			}
			// The map is created only if none exists yet; key 1 is overwritten on each call.
			if(mEventData == null){
				mEventData = new HashMap<>(1);
			}
			mEventData.put(1, eventList);
		}
	}

	/**
	 * Views are looked up by resource name through the base holder's findViewById.
	 */
	public static class  ViewHolder extends AbstractCardModel.ViewHolder{
        QiyiDraweeView poster;
        TextView meta1;
        TextView meta2;
        QiyiDraweeView btn_bg1;
        QiyiDraweeView btn_bg2;
		TextView btn_text1;
		TextView btn_text2;
		View button1;
		View button2;
		ViewGroup button_container;

		public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
			super(convertView, resourceTool);
			poster = (QiyiDraweeView) findViewById("card_poster");
			meta1 = (TextView)findViewById("card_meta_title");
			meta2 = (TextView)findViewById("card_meta_sub_title");
			btn_text1 = (TextView)findViewById("button1_text");
			btn_text2 = (TextView)findViewById("button2_text");
			btn_bg1 = (QiyiDraweeView)findViewById("button1_bg");
			btn_bg2 = (QiyiDraweeView)findViewById("button2_bg");
			button1 = (View) findViewById("button1");
			button2 = (View)findViewById("button2");
			button_container = (ViewGroup) findViewById("button_container");
		}

	}

}
