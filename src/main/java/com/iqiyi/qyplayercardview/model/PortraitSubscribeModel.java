/*
 * Renders a portrait-player card for one followable user: a name and up to two more text rows, an
 * avatar, an optional badge icon, a subscribe-state button and an optional reward button. The
 * constructor takes the first item of the manager's card and builds an ActiviteUserInfo from it,
 * or reuses the one the SubscribeCardDataMgr already holds, so models built on the same manager
 * share one relation object. bindViewData reads that item and that info object to fill the
 * ViewHolder's views. It attaches event data and SubscribeEventData tags to the root, subscribe
 * and reward views, then reports a show statistic with the category id and a reward-count string
 * built during the bind.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.card.AbstractPlayerCard;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.event.SubscribeEventData;
import com.iqiyi.qyplayercardview.repository.SubscribeCardDataMgr;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageResultListener;
import org.teldetix.video.playernetwork.UIThread;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.ActiviteUserInfo;
import org.velreren.android.corejar.model.PlayerToRewardParams;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitSubscribeModel extends AbstractPlayerCardModel<PortraitSubscribeModel.ViewHolder>
{
    /**
     * Shared source of the card and of the cached ActiviteUserInfo; the constructor reads both and
     * may write the latter back.
     */
    public SubscribeCardDataMgr subscribeCardDataMgr;
    private static final String TAG = "PortraitSubscribeModel";
    /**
     * Relation data for the shown user. It stays null when the item lacks the button entry or
     * click event data, and then bindViewData skips the whole subscribe-button setup.
     */
    private ActiviteUserInfo mActiviteUserInfo = null;
    /**
     * First entry of the manager card's bItems. It is null when the manager or its card is null or
     * StringUtils.isEmptyList rejects the list, and bindViewData then returns early.
     */
    public _B b;



    public PortraitSubscribeModel(CardStatistics statistics, AbstractPlayerCard pageCard, SubscribeCardDataMgr subscribeCardDataMgr)
    {
        super(statistics, pageCard, CardMode.DEFAULT());
        this.subscribeCardDataMgr = subscribeCardDataMgr;
        if (subscribeCardDataMgr != null && subscribeCardDataMgr.mCard != null)
       {
           if (!StringUtils.isEmptyList(subscribeCardDataMgr.mCard.bItems, 1))
           {
               this.b = subscribeCardDataMgr.mCard.bItems.get(0);
           }
       }
        // The info object is built only when the item has a button entry with data in extra_events
        // and a click_event with data; otherwise mActiviteUserInfo stays null.
        if (b != null)
        {
            if (b.extra_events != null
                    && b.extra_events.get("button") != null
                    && b.extra_events.get("button").data != null
                    && b.click_event != null
                    && b.click_event.data != null)
            {
                // A value already cached on the manager is reused as is, so every model built on
                // that manager after the first shares the same object.
                if (subscribeCardDataMgr != null && subscribeCardDataMgr.getmActiviteUserInfo() != null)
                {
                    mActiviteUserInfo = subscribeCardDataMgr.getmActiviteUserInfo();
                }
                else
                {
                    try
                    {
                        mActiviteUserInfo = new ActiviteUserInfo();
                        // relation is parsed as an int. A non-numeric or null relation throws into
                        // the catch below, leaving mActiviteUserInfo as the fresh object with
                        // default fields that is never stored on the manager.
                        mActiviteUserInfo.friendsType = Integer.parseInt(b.extra_events.get("button").data.relation);
                        mActiviteUserInfo.avatar = b.img;
                        mActiviteUserInfo.id = b._id;
                        // user_type is parsed only when non-empty; otherwise the field keeps its
                        // default.
                        if (b.click_event.data.user_type != null && !b.click_event.data.user_type.isEmpty())
                        {
                            mActiviteUserInfo.user_type = Integer.parseInt(b.click_event.data.user_type);
                        }

                        // Type, url and page_t are copied only for click events of type 5 that
                        // carry a url.
                        if (b.click_event != null && b.click_event.data != null && b.click_event.type == 5 && b.click_event.data.url != null)
                        {
                            mActiviteUserInfo.type = b.click_event.type;
                            mActiviteUserInfo.url = b.click_event.data.url;
                            mActiviteUserInfo.page_t = b.click_event.data.page_t;
                        }
                        if (b.meta != null && b.meta.get(0) != null)
                        {
                            mActiviteUserInfo.name = b.meta.get(0).text;
                        }
                        if (b.card != null)
                        {
                            mActiviteUserInfo.card_type = b.card.show_type;
                            mActiviteUserInfo.card_subshow_type = b.card.subshow_type;
                        }
                        // Caching on the manager happens only after every field is set. If
                        // something fails part-way, the manager keeps no info object, and the next
                        // model built on it tries again.
                        if (subscribeCardDataMgr != null)
                        {
                            subscribeCardDataMgr.setmActiviteUserInfo(mActiviteUserInfo);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    protected void initEventData() {

    }

    @Override
    public int getModelType() {
        return 262;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {

        // Inflated with a null parent, so layout_ attributes on the layout's root element are not
        // applied.
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_subscribe_card_model, null);

        return mView;
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);


        // Without the item or at least one meta entry nothing is bound, and the views keep their
        // current content.
        if (this.b == null || this.b.meta == null || this.b.meta.size() == 0)
        {
            return;
        }

        String mcnt ="";

        // Stays -1 when the item has no card page or category_id does not convert. It is later
        // sent as c1 and passed into the reward params.
        int categoryId = -1;
        if (this.b.card != null && (this.b.card != null && this.b.card.page != null)) {
            categoryId = StringUtils.toInt(this.b.card.page.category_id, -1);
        }
        if (!StringUtils.isEmptyStr(this.b.img)) {

            viewHolder.useiconImageView.setImageURI(this.b.img);
        }
        if (0 < this.b.meta.size()) {

            viewHolder.useName.setText(this.b.meta.get(0).text);
        }
        // Meta entries fill three text rows in order: index 0 is the name, 1 the second row, 2 the
        // third row. With one entry the second row falls back to a string resource. With fewer
        // than three entries the third row is cleared and the second row is re-anchored by
        // resetUsePlayCountParams.
        if (1 < this.b.meta.size()) {
            viewHolder.usePlayCount.setText(this.b.meta.get(1).text);
        } else {
            viewHolder.usePlayCount.setText(R.string.portrait_subscribe_pindao);
        }

        if (2 < this.b.meta.size()) {

            viewHolder.usePlayFun.setText(this.b.meta.get(2).text);
        } else {
            viewHolder.usePlayFun.setText("");
            resetUsePlayCountParams(viewHolder.usePlayCount);
        }

        // The star icon is hidden unless icon_type resolves to an icon path. Only a resolved icon
        // path loads an image, and the view is then resized to the loaded image.
        viewHolder.starIcon.setVisibility(View.GONE);
        if (this.b.other != null) {
            if (this.b.other.containsKey("icon_type")) {
                String iconType = this.b.other.get("icon_type");
                if (!TextUtils.isEmpty(iconType)) {
                    String iconPath = DynamicIconResolver.getIconCachedUrl(context, iconType, this.isTraditionalChinese());
                    if (!TextUtils.isEmpty(iconPath)) {
                        viewHolder.starIcon.setVisibility(View.VISIBLE);
                        viewHolder.starIcon.setImageURI(iconPath, new ImageResultListener() {

                            @Override
                            public void success(Bitmap bitmap, int width, int height, String url) {
                                setStartIconSize(viewHolder.starIcon, width, height);
                            }

                            // A failed load does nothing, so the icon stays visible at its layout
                            // size.
                            @Override
                            public void fail(int status, String errorMsg) {
                            }
                        }, false, 0, false);
                    }
                }
            }
        }

        // The button is shown by default. It is hidden again below when the click event's user id
        // equals the logged-in user id, so the current user's own card shows no button.
        if (viewHolder.attentionImage != null)
        {
            viewHolder.attentionImage.setVisibility(View.VISIBLE);
        }


        if (this.b.click_event != null && this.b.click_event.data != null && this.b.click_event.data.user_id != null
                && this.b.click_event.data.user_id.equals(PlayerPassportUtils.getUserId()))
        {
            viewHolder.attentionImage.setVisibility(View.GONE);

        }
        else if (mActiviteUserInfo != null)
        {
            EventData eventData;
            SubscribeEventData subscribeEventData;
            Context mcontext = QyContext.sAppContext;
            // A friendsType outside the listed cases leaves the button as the layout or an earlier
            // bind styled it, with no click data bound here.
            switch (mActiviteUserInfo.friendsType)
            {
                case 0: // 这几个都是显示订阅的状态
                case 2:
                case 8:
                {
                    //未订阅用户
                    viewHolder.attentionImage.setBackgroundResource(R.drawable.player_subscribe_background_bg);
                    viewHolder.attentionImage.setText("订阅");
                    viewHolder.attentionImage.setTextColor(mcontext.getResources().getColor(R.color.ugc_white_color));
                    Drawable  attentionImageRightIcon = mcontext.getResources().getDrawable(R.drawable.phone_subscribe_right_icon);
                    viewHolder.attentionImage.setCompoundDrawablesWithIntrinsicBounds(attentionImageRightIcon, null, null, null);
                    viewHolder.attentionImage.setPadding(UIUtils.dip2px(mcontext, 11), 0, UIUtils.dip2px(mcontext, 11), 0);


                    // In the subscribe and mutual states, the click is bound on attentionLayout
                    // rather than on the button, and the tag carries this ViewHolder along with
                    // the user info. Without attentionLayout the button is styled but gets no
                    // click binding.
                    if (viewHolder.attentionLayout != null)
                    {
                        eventData = new EventData(PortraitSubscribeModel.this, this.b);
                        viewHolder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.START_CARE, b);
                        subscribeEventData = new SubscribeEventData(mActiviteUserInfo, PlayerEventCode.START_SOMEONE, null);
                        subscribeEventData.mViewHolder = viewHolder;
                        viewHolder.attentionLayout.setTag(subscribeEventData);
                        viewHolder.bindClickData((View) viewHolder.attentionLayout, eventData, -1000001);
                    }
                    break;
                }

                case 1: //已订阅
                case 7: //已订阅
                {
                    viewHolder.attentionImage.setBackgroundResource(R.drawable.player_subscribed_background_bg);
                    viewHolder.attentionImage.setText("查看更新");
                    viewHolder.attentionImage.setTextColor(mcontext.getResources().getColor(R.color.ugc_deep_black_color));
                    viewHolder.attentionImage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    viewHolder.attentionImage.setPadding(0, 0, 0, 0);

                    // In the subscribed state, the tag and click go on the button itself, with the
                    // same START_SOMEONE event and -1000000 code used for the root, instead of the
                    // START_CARE binding.
                    viewHolder.attentionImage.setTag(new SubscribeEventData(mActiviteUserInfo, PlayerEventCode.START_SOMEONE, null));
                    eventData = new EventData(PortraitSubscribeModel.this, this.b);
                    viewHolder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.START_SOMEONE, b);
                    viewHolder.bindClickData((View) viewHolder.attentionImage, eventData, -1000000);
                    break;
                }

                case 3:
                case 9:
                {
                    //相互关系
                    viewHolder.attentionImage.setBackgroundResource(R.drawable.player_subscribed_background_bg);
                    viewHolder.attentionImage.setText("相互订阅");
                    viewHolder.attentionImage.setTextColor(mcontext.getResources().getColor(R.color.ugc_deep_black_color));
                    viewHolder.attentionImage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    viewHolder.attentionImage.setPadding(0, 0, 0, 0);

                    if (viewHolder.attentionLayout != null) {
                        eventData = new EventData(PortraitSubscribeModel.this, this.b);
                        viewHolder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.START_CARE, b);
                        subscribeEventData = new SubscribeEventData(mActiviteUserInfo, PlayerEventCode.START_SOMEONE, null);
                        subscribeEventData.mViewHolder = viewHolder;
                        viewHolder.attentionLayout.setTag(subscribeEventData);
                        viewHolder.bindClickData((View) viewHolder.attentionLayout, eventData, -1000001);
                    }
                    break;
                }

                default:
                    break;
            }
        }


        //查看主页事件
        viewHolder.rootLayout.setTag(new SubscribeEventData(mActiviteUserInfo, PlayerEventCode.START_SOMEONE, null));
        // Tapping anywhere on the row raises START_SOMEONE. The root's tag holds a
        // SubscribeEventData even when mActiviteUserInfo is null.
        EventData eventData = new EventData(PortraitSubscribeModel.this, this.b);
        viewHolder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.START_SOMEONE, b);
        viewHolder.bindClickData((View) viewHolder.rootLayout, eventData, -1000000);


        // The reward button appears only when extra_events has a non-null reward_button entry.
        // Otherwise both reward views are hidden and mcnt is cleared, so the show statistic
        // carries no mcnt.
        if (this.b.extra_events != null && this.b.extra_events.containsKey("reward_button") && this.b.extra_events.get("reward_button") != null)
        {
            EVENT button = this.b.extra_events.get("reward_button");
            viewHolder.reward_btn.setVisibility(View.VISIBLE);
            if ( !StringUtils.isEmptyStr(button.txt) )
            {
                viewHolder.reward_btn.setText(button.txt);
            }
            // reward_text takes precedence over reward_total, and mcnt mirrors what the count view
            // shows, prefixed with rwdbtn.
            if ( button.data != null  && !StringUtils.isEmpty(button.data.reward_text))
            {
                viewHolder.reward_num.setVisibility(View.VISIBLE);
                viewHolder.reward_num.setMaxEms(4);
                viewHolder.reward_num.setText(button.data.reward_text);
                mcnt = "rwdbtn" + button.data.reward_text;
            }else if(button.data != null  && !StringUtils.isEmpty(button.data.reward_total))
            {
                // Traces: "25" shows 25人 and gives mcnt rwdbtn25人; "1500" shows the max-count
                // resource and gives rwdbtn999+人; "0" hides the count and gives rwdbtn.
                int totalPeoples = StringUtils.toInt(button.data.reward_total , 0);
                viewHolder.reward_num.setMaxEms(10);
                if(totalPeoples == 0)
                {
                    viewHolder.reward_num.setVisibility(View.GONE);
                    mcnt = "rwdbtn";
                }else if(0 < totalPeoples && totalPeoples < 1000)
                {
                    viewHolder.reward_num.setVisibility(View.VISIBLE);
                    viewHolder.reward_num.setText(totalPeoples + "人");
                    mcnt = "rwdbtn"+totalPeoples + "人";
                }else if(totalPeoples >= 1000){

                    viewHolder.reward_num.setVisibility(View.VISIBLE);
                    viewHolder.reward_num.setText(R.string.reward_people_num_max);
                    mcnt = "rwdbtn999+人";
                }
            }else
            {
                viewHolder.reward_num.setVisibility(View.GONE);
                mcnt = "rwdbtn" + "";
            }

            // The reward click is bound only when the button has data; otherwise the button is
            // visible but carries no reward click data. The rseat falls back to
            // halfplay_dashangbtn when event statistics or its rseat is empty.
            PlayerToRewardParams params;
            if (button.data != null) {
                params = new PlayerToRewardParams(button.data.icon,
                        button.data.name,
                        button.data.id,
                        button.data.aid,
                        (button.eventStatistics == null || StringUtils.isEmptyStr(button.eventStatistics.rseat)) ? "halfplay_dashangbtn" : button.eventStatistics.rseat,
                        categoryId,mcnt);

                EventData rewardEventData = new EventData(PortraitSubscribeModel.this, this.b);
                Bundle bundle = new Bundle();
                // The params are keyed by PlayerToRewardParams' simple class name, and the
                // reward_btn flag marks this click in the same bundle.
                bundle.putParcelable(PlayerToRewardParams.class.getSimpleName(), params);
                bundle.putBoolean("reward_btn", true);
                viewHolder.bindClickData(viewHolder.reward_btn, rewardEventData, -1000001, bundle);
            }

        }else
        {
            viewHolder.reward_num.setVisibility(View.GONE);
            viewHolder.reward_btn.setVisibility(View.GONE);
            mcnt = "";
        }

        // Sent on every bind, so rebinding the same card reports it again.
        sendShowPingback(this.b, categoryId , mcnt);
    }

    /**
     * Moves the second text row to the left of reward_layout with a 10 pixel right margin. This
     * applies only when the view has RelativeLayout params, and the change stays on the view for
     * later binds.
     */
    private void resetUsePlayCountParams(TextView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).rightMargin = 10;
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.LEFT_OF, R.id.reward_layout);

        }
    }


    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        return false;
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object data)
    {
        // Inner events are passed on through forwardInnerEvent, and false is returned either way.
        forwardInnerEvent(event, data);
        return false;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {

        ViewHolder viewHolder = new ViewHolder(view, resourceToolForPlugin);

        return viewHolder;
    }


    /**
     * Each view is looked up once by id. The casts expect the layout's view types, so a mismatch
     * fails with ClassCastException when the holder is built.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView useiconImageView;
        public TextView  attentionImage;
        public TextView    useName;
        public TextView   usePlayCount;
        public TextView   usePlayFun;
        public  PlayerDraweView starIcon;

        public FrameLayout    attentionLayout;
        public TextView reward_num;
        public TextView reward_btn;
        public RelativeLayout rootLayout;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            rootLayout = (RelativeLayout) rootView.findViewById(R.id.one_row_big_face_layout);
            useiconImageView = (PlayerDraweView) rootView.findViewById(R.id.player_faceIcon);
            attentionImage  = (TextView) rootView.findViewById(R.id.attentionImage);
            useName = (TextView) rootView.findViewById(R.id.title1);
            usePlayCount = (TextView)  rootView.findViewById(R.id.title2);
            usePlayFun = (TextView) rootView.findViewById(R.id.title3);
            starIcon = (PlayerDraweView)rootView.findViewById(R.id.starIcon);
            attentionLayout = (FrameLayout)rootView.findViewById(R.id.attentionLayout);
            reward_btn = (TextView)rootView.findViewById(R.id.reward);
            reward_num = (TextView)rootView.findViewById(R.id.reward_num);
        }

    }

    /**
     * c1 is always set, to -1 when there is no category. mcnt is added only when non-empty, so a
     * card without a reward button sends none. The statistic is reported against the item's card.
     */
    private void sendShowPingback(final _B item, int categoryId,String mcnt)
    {
        Bundle extras = new Bundle();
        extras.putString("c1" , String.valueOf(categoryId));
        if(!StringUtils.isEmptyStr(mcnt)){
            extras.putString("mcnt" , mcnt);
        }
        CardViewPingbackTool.sendLongyuanNewPingbackClick(item.card, extras);
    }

    /**
     * Copies the loaded image size into the view's existing layout params right away, then applies
     * them and requests a layout inside a Runnable handed to UIThread.getInstance().execute.
     */
    private void setStartIconSize(final ImageView imageView, int width, int height)
    {
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        DebugLog.d(TAG,"params , width = "  , params.width , " , height = " , params.height , "; src image width = " , width , " , heigh = " , height);
        params.width = width;
        params.height = height;
        UIThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                imageView.setLayoutParams(params);
                imageView.requestLayout();
            }
        });
    }
}
