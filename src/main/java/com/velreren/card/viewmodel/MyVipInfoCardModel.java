/*
 * Binds a member-info card. It inflates the card_my_vip_info layout, looks up its views in
 * ViewHolder, and in bindViewData fills them from the first _B in mBList. Click events come from
 * the item's extra_events map and are attached through bindClickData; styling comes from its other
 * map. bindViewData works in a fixed order: event wiring and setBubbleButton, then texts and
 * icons, then setDifferentVipViewColor's per-type colours, then default name and deadline colours,
 * and last setSkinCardInfo, so values from the head_skin_info JSON override everything set before
 * them.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.cloudres.CloudResPatchManager;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Shows one card item: bindViewData only ever reads element 0 of mBList, and any further elements
 * are ignored.
 */
public class MyVipInfoCardModel extends AbstractCardItem<MyVipInfoCardModel.ViewHolder>
{
    /**
     * Holds every view the binder touches. Each id is resolved by name through the plugin resource
     * tool, so a name missing from the layout leaves its field null; only mParentView is
     * null-checked before use, and the rest must exist in the layout.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder
    {
        public QiyiDraweeView mUserAvatar;
        public TextView mUserName;
        public QiyiDraweeView mUserLevelPic;
        public TextView mUserDeadline;
        public TextView mRenewButton;
        public QiyiDraweeView mExpired;
        public TextView mVipMarketBubble;
        public TextView mVipMarketBubbleNail;
        public TextView mBuyVipImmediately;
        public QiyiDraweeView mMyVipInfo;
        /**
         * Although these three fields are private, the enclosing card class can still read them,
         * which bindViewData and the colour helpers do.
         */
        private QiyiDraweeView mMyVipQrCode;
        private TextView mMyVipNumber;
        /**
         * bindViewData casts this view's layout params to FrameLayout.LayoutParams, so its parent
         * in the layout must be a FrameLayout.
         */
        private RelativeLayout mParentView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool)
        {
            super(rootView, resourceTool);
            mParentView = (RelativeLayout) rootView.findViewById(
                    resourceTool.getResourceIdForID("my_vip_parent_layout"));
            mUserAvatar = (QiyiDraweeView) rootView.findViewById(resourceTool.getResourceIdForID("vip_user_avatar"));
            mUserName = (TextView) rootView.findViewById(resourceTool.getResourceIdForID("vip_user_name"));
            mUserLevelPic = (QiyiDraweeView) rootView.findViewById(
                    resourceTool.getResourceIdForID("vip_user_level_pic"));
            mUserDeadline = (TextView) rootView.findViewById(resourceTool.getResourceIdForID("vip_user_deadline"));
            mRenewButton = (TextView) rootView.findViewById(resourceTool.getResourceIdForID("vip_user_auto_renew"));
            mExpired = (QiyiDraweeView) rootView.findViewById(resourceTool.getResourceIdForID("expired"));
            mVipMarketBubble = (TextView) rootView.findViewById(
                    resourceTool.getResourceIdForID("vip_market_bubble"));
            mVipMarketBubbleNail = (TextView) rootView.findViewById(
                    resourceTool.getResourceIdForID("vip_market_bubble_nail"));
            mBuyVipImmediately = (TextView) rootView.findViewById(
                    resourceTool.getResourceIdForID("buy_vip_immediately"));
            mMyVipInfo = (QiyiDraweeView) rootView.findViewById(resourceTool.getResourceIdForID("my_vip_info"));
            mMyVipQrCode = (QiyiDraweeView) rootView.findViewById(resourceTool.getResourceIdForID("my_vip_qr_code"));
            mMyVipNumber = (TextView) rootView.findViewById(resourceTool.getResourceIdForID("my_vip_number"));
        }
    }

    /**
     * All state is kept by the base item; this class adds no fields of its own.
     */
    public MyVipInfoCardModel(CardStatistics cardStatistics, List<_B> modelList, CardModelHolder cardModelHolder)
    {
        super(cardStatistics, modelList, cardModelHolder);
    }

    /**
     * Lays out the buy button and the optional promotion bubble, with the bubble text length
     * choosing the case. No button event hides the button, bubble and nail. Empty or missing
     * market text hides bubble and nail. Text of 1 to 8 characters pins a 90x30 dp button to the
     * top left. 9 or more pins the button to the bottom right with the bubble over its right edge.
     * For example, a 4-character text takes the top-left layout and a 12-character text takes the
     * bottom-right one.
     */
    private void setBubbleButton(ViewHolder viewHolder, EVENT markets, EVENT button, _B mCardItemModel)
    {
        // Character count of the bubble text; it stays 0 when markets is null or its text is null
        // or empty, which selects the no-bubble case.
        int market = 0;
        if (markets != null) {
            if (!StringUtils.isEmpty(markets.txt)) {
                market = markets.txt.length();
            }
        }
        if (button != null) {
            viewHolder.mBuyVipImmediately.setVisibility(View.VISIBLE);
            if (market < 1) {
                viewHolder.mVipMarketBubble.setVisibility(View.GONE);
                viewHolder.mVipMarketBubbleNail.setVisibility(View.GONE);
                viewHolder.mBuyVipImmediately.setText(button.txt);
                // In this case the market event is never bound, even if it carries data, because
                // the bubble is hidden.
                viewHolder.bindClickData(viewHolder.mBuyVipImmediately, new EventData(this, mCardItemModel, button));
            } else if (market < 9) {
                RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(UIUtils.dip2px(90), UIUtils.dip2px(30));
                button_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                button_params.setMargins(UIUtils.dip2px(18), UIUtils.dip2px(12), 0, 0);
                viewHolder.mBuyVipImmediately.setLayoutParams(button_params);

                RelativeLayout.LayoutParams markets_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(17));
                button_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                markets_params.setMargins(0, 0, 0, 0);
                viewHolder.mVipMarketBubble.setLayoutParams(markets_params);
                viewHolder.mVipMarketBubble.setVisibility(View.VISIBLE);

                viewHolder.mBuyVipImmediately.setText(button.txt);
                viewHolder.mVipMarketBubble.setText(markets.txt);
                // When the market event carries data, both the bubble and the button open it;
                // otherwise both fall back to the button's own event.
                if (markets.data != null) {
                    viewHolder.bindClickData(viewHolder.mVipMarketBubble, new EventData(this, mCardItemModel, markets));
                    viewHolder.bindClickData(viewHolder.mBuyVipImmediately, new EventData(this, mCardItemModel, markets));
                } else {
                    viewHolder.bindClickData(viewHolder.mVipMarketBubble, new EventData(this, mCardItemModel, button));
                    viewHolder.bindClickData(viewHolder.mBuyVipImmediately, new EventData(this, mCardItemModel, button));
                }
            } else {
                RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(UIUtils.dip2px(90), UIUtils.dip2px(30));
                button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                button_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                button_params.setMargins(0, 0, 0, 0);
                viewHolder.mBuyVipImmediately.setLayoutParams(button_params);

                RelativeLayout.LayoutParams markets_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(17));
                // The bubble is anchored to the button, so its right edge sits 10 dp inside the
                // button's right edge and its bottom 25 dp above the button's bottom; the anchor
                // rules need both views in the same RelativeLayout.
                markets_params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.buy_vip_immediately);
                markets_params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.buy_vip_immediately);
                markets_params.setMargins(0, 0,UIUtils.dip2px(10), UIUtils.dip2px(25));
                viewHolder.mVipMarketBubble.setLayoutParams(markets_params);
                viewHolder.mVipMarketBubble.setVisibility(View.VISIBLE);

                viewHolder.mBuyVipImmediately.setText(button.txt);
                viewHolder.mVipMarketBubble.setText(markets.txt);
                if (markets.data != null) {
                    viewHolder.bindClickData(viewHolder.mVipMarketBubble, new EventData(this, mCardItemModel, markets));
                    viewHolder.bindClickData(viewHolder.mBuyVipImmediately, new EventData(this, mCardItemModel, markets));
                } else {
                    viewHolder.bindClickData(viewHolder.mVipMarketBubble, new EventData(this, mCardItemModel, button));
                    viewHolder.bindClickData(viewHolder.mBuyVipImmediately, new EventData(this, mCardItemModel, button));
                }
            }
        } else {
            // The nail view is never made visible in this method; every path either hides it or
            // leaves it as it was.
            viewHolder.mVipMarketBubbleNail.setVisibility(View.GONE);
            viewHolder.mBuyVipImmediately.setVisibility(View.GONE);
            viewHolder.mVipMarketBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the card background, the buy button background and text colour, and the number and
     * renew colours by vip_type. "2" and "16" each have their own set, and any other value,
     * including null, gets the default set. Each branch shows a bundled drawable and looks up the
     * path of a cloud resource file with the same name.
     */
    private void setDifferentVipViewColor(String vipType, ViewHolder viewHolder, ResourcesToolForPlugin mResourceTool, Context mContext)
    {
        String filePath = null;
        if ("2".equals(vipType))
        {
            viewHolder.mMyVipInfo.setImageResource(R.drawable.user_vip_diamonds_info_bg);
            filePath = CloudResPatchManager.getInstance().getResFilePath("user_vip_diamonds_info_bg.png");
            viewHolder.mBuyVipImmediately.setBackgroundResource(mResourceTool.getResourceIdForDrawable("buy_vip_diamonds_bg"));
            viewHolder.mBuyVipImmediately.setTextColor(Color.parseColor("#5a5b5a"));
            viewHolder.mMyVipNumber.setTextColor(ContextCompat.getColor(mContext,R.color.my_vip_text_default_color));
            viewHolder.mRenewButton.setTextColor(ContextCompat.getColor(mContext,R.color.my_vip_text_default_color));
        } else if ("16".equals(vipType))
        {
            viewHolder.mMyVipInfo.setImageResource(R.drawable.user_vip_student_info_bg);
            filePath = CloudResPatchManager.getInstance().getResFilePath("user_vip_student_info_bg.png");
            viewHolder.mBuyVipImmediately.setBackgroundResource(R.drawable.buy_vip_student_bg);
            viewHolder.mBuyVipImmediately.setTextColor(ContextCompat.getColor(mContext, R.color.my_vip_student_color));
            viewHolder.mMyVipNumber.setTextColor(ContextCompat.getColor(mContext,R.color.my_vip_text_default_color));
            viewHolder.mRenewButton.setTextColor(ContextCompat.getColor(mContext, R.color.my_vip_student_color));
        }
        else
        {
            viewHolder.mMyVipInfo.setImageResource(R.drawable.user_vip_info_bg);
            filePath = CloudResPatchManager.getInstance().getResFilePath("user_vip_info_bg.png");
            viewHolder.mBuyVipImmediately.setBackgroundResource(mResourceTool.getResourceIdForDrawable("buy_vip_bg"));
            viewHolder.mBuyVipImmediately.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.mMyVipNumber.setTextColor(Color.parseColor("#895f26"));
            viewHolder.mRenewButton.setTextColor(Color.parseColor("#895f26"));
        }
        if (!StringUtils.isEmpty(filePath))
        {
            viewHolder.mMyVipInfo.setImageURI(Uri.parse("file://" + filePath));
        }
    }

    /**
     * Applies one colour string to both the name and the deadline. A null or empty value leaves
     * the colours from bindViewData as they are. The other skin colour helpers follow the same
     * skip-on-empty rule, so a skin JSON may set only some of its keys.
     */
    private void setSkinTextColor(ViewHolder holder, String skinTextColor) {
        if(!StringUtils.isEmpty(skinTextColor))
        {
            holder.mUserName.setTextColor(ColorUtil.parseColor(skinTextColor));
            holder.mUserDeadline.setTextColor(ColorUtil.parseColor(skinTextColor));
        }
    }
    /**
     * When a skin colour is given, it replaces the per-type number colour chosen in
     * setDifferentVipViewColor.
     */
    private void setVipNumberTextColor(ViewHolder holder, String TextColor) {
        if(!StringUtils.isEmpty(TextColor))
        {
            holder.mMyVipNumber.setTextColor(ColorUtil.parseColor(TextColor));
        }
    }
    /**
     * When a skin colour is given, it replaces the renew text colour chosen in
     * setDifferentVipViewColor.
     */
    private void setRenewButtonTextColor(ViewHolder holder, String TextColor) {
        if(!StringUtils.isEmpty(TextColor))
        {
            holder.mRenewButton.setTextColor(ColorUtil.parseColor(TextColor));
        }
    }
    /**
     * Replaces the buy button text colour chosen per type; the button background is handled
     * separately by setBuyVipImmediatelyColor.
     */
    private void setBuyVipImmediatelyTextColor(ViewHolder holder, String TextColor) {
        if(!StringUtils.isEmpty(TextColor))
        {
            holder.mBuyVipImmediately.setTextColor(ColorUtil.parseColor(TextColor));
        }
    }
    /**
     * Both colors are required. Color.parseColor throws IllegalArgumentException on a malformed
     * value, which the caller catches and logs.
     */
    private void setBuyVipImmediatelyColor(ViewHolder holder, String ColorLeft,String ColorRight) {
        if(!TextUtils.isEmpty(ColorLeft) && !TextUtils.isEmpty(ColorRight))
        {
            // The gradient replaces the per-type background resource. Its 15 dp radius is half the
            // 30 dp height that setBubbleButton gives the button when a bubble shows.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {Color.parseColor(ColorLeft),Color.parseColor(ColorRight)});
            gd.setCornerRadius(UIUtils.dip2px(15));
            holder.mBuyVipImmediately.setBackgroundDrawable(gd);
        }
    }
    /**
     * Replaces the QR code image set from the certificate event. The click binding to that event
     * stays on the view, because only the image source changes.
     */
    private void setSkinQrCodeImg(ViewHolder holder, String skinQrCodeImg) {
        if(!TextUtils.isEmpty(skinQrCodeImg)) {
            holder.mMyVipQrCode.setTag(skinQrCodeImg);
            ImageLoader.loadImage(holder.mMyVipQrCode);
        }
    }
    /**
     * Reads the head_skin_info entry of other as a JSON object and applies its keys in turn: the
     * Card image, the name and deadline colour, the number colour, the renew colour and the button
     * colour, the QR code image, and the button gradient. optString yields an empty string for a
     * missing key, which the colour and QR helpers skip. A parse error or an
     * IllegalArgumentException stops the remaining steps, but steps already applied stay in place.
     */
    private void setSkinCardInfo(Map<String, String> other, ViewHolder viewHolder) {
        String head_skin_info = other.get("head_skin_info");
        if(!TextUtils.isEmpty(head_skin_info)) {
            try {
                JSONObject head_skin_json = new JSONObject(head_skin_info);

                String Card = head_skin_json.optString("Card");
                viewHolder.mMyVipInfo.setTag(Card);
                // The tag is set before loadImage, which receives only the view, so the image
                // address reaches it through the tag.
                ImageLoader.loadImage(viewHolder.mMyVipInfo);

                String Color_name = head_skin_json.optString("Color_name");
                setSkinTextColor(viewHolder, Color_name);

                String Color_num = head_skin_json.optString("Color_num");
                setVipNumberTextColor(viewHolder, Color_num);

                String Color_auto = head_skin_json.optString("Color_auto");
                setRenewButtonTextColor(viewHolder, Color_auto);

                String Color_Button = head_skin_json.optString("Color_Button");
                setBuyVipImmediatelyTextColor(viewHolder, Color_Button);

                String QRcode = head_skin_json.optString("QRcode");
                setSkinQrCodeImg(viewHolder, QRcode);

                String Color_Button_L = head_skin_json.optString("Color_Button_L"); //渐变色 左
                String Color_Button_R = head_skin_json.optString("Color_Button_R"); //渐变色 右
                setBuyVipImmediatelyColor(viewHolder, Color_Button_L, Color_Button_R);
            } catch (JSONException | IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
    /**
     * A null holder, an empty list or a null first item leaves the views as the base bind left
     * them.
     */
    @Override
    public void bindViewData(Context mContext, ViewHolder viewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        super.bindViewData(mContext, viewHolder, mResourceTool, mDependence);
        if (viewHolder == null) return;
        if (CollectionUtils.valid(mBList)) {
            _B mCardItemModel = mBList.get(0);
            if (mCardItemModel != null) {
                // Card height follows the screen width: (screen width - 20 dp) / 1.87. With a 1080
                // px screen and 20 dp at 60 px, (1080 - 60) / 1.87 ≈ 545.45, which the cast to int
                // truncates to 545 px.
                double width = ScreenTool.getWidth(mContext) - UIUtils.dip2px(20);
                width = (double) width / 1.87d;
                if (viewHolder.mParentView != null) {
                    FrameLayout.LayoutParams relParams = (FrameLayout.LayoutParams) viewHolder.mParentView.getLayoutParams();
                    relParams.height = (int) width;
                    viewHolder.mParentView.setLayoutParams(relParams);
                }
                if (!TextUtils.isEmpty(mCardItemModel.img)) {
                    viewHolder.mUserAvatar.setImageURI(mCardItemModel.img);
                }
                // Each extra event is optional. Renew, certificate and deadlineKnowEvent are bound
                // only when present, and a missing one leaves its view as the layout or an earlier
                // bind left it.
                if (mCardItemModel.extra_events != null) {
                    EVENT markets = mCardItemModel.extra_events.get("market");
                    EVENT button = mCardItemModel.extra_events.get("button");
                    EVENT renew = mCardItemModel.extra_events.get("renew");
                    EVENT deadline = mCardItemModel.extra_events.get("deadlineKnowEvent");
                    EVENT qrcode = mCardItemModel.extra_events.get("certificate");
                    if (renew != null) {
                        viewHolder.mRenewButton.setVisibility(View.VISIBLE);
                        viewHolder.mRenewButton.setText(renew.txt);
                        viewHolder.bindClickData(viewHolder.mRenewButton, new EventData(this, mCardItemModel, renew));
                    }
                    if (qrcode != null) {
                        // The QR image address comes from the event's icon; setSkinCardInfo may
                        // later replace the image but keeps this click binding.
                        viewHolder.mMyVipQrCode.setTag(qrcode.icon);
                        ImageLoader.loadImage(viewHolder.mMyVipQrCode);
                        viewHolder.bindClickData(viewHolder.mMyVipQrCode, new EventData(this, mCardItemModel, qrcode));
                    }

                    // Runs after the renew and QR binding. The button text it sets from the button
                    // event is later replaced by the is_vip text whenever other is present.
                    setBubbleButton(viewHolder, markets, button, mCardItemModel);

                    // The deadline event is bound to both the name and the deadline text, so
                    // tapping either one opens it.
                    if (deadline != null) {
                        viewHolder.bindClickData(viewHolder.mUserDeadline, new EventData(this, mCardItemModel, deadline));
                        viewHolder.bindClickData(viewHolder.mUserName, new EventData(this, mCardItemModel, deadline));
                    }
                }
                if (mCardItemModel.other != null) {
                    String vip_icon = mCardItemModel.other.get("vip_icon");
                    String is_vip = mCardItemModel.other.get("is_vip");
                    String vip_expired_icon = mCardItemModel.other.get("vip_expired_icon");
                    String vip_type = mCardItemModel.other.get("vip_type");

                    String annual_pay = mCardItemModel.other.get("annual_pay");
                    String autoRenew = mCardItemModel.other.get("autoRenew");
                    String mVipNumber = mCardItemModel.other.get("vip_code");

                    // Requires at least two meta entries: the first is bound to the name view and
                    // the second's text becomes the deadline; with fewer entries both views keep
                    // their current text.
                    if (mCardItemModel.meta != null && mCardItemModel.meta.size() > 1) {
                        bindMeta(mResourceTool, viewHolder.mUserName, mCardItemModel.meta.get(0));
                        String deadlineresult = mCardItemModel.meta.get(1).text;
                        // Removes the markers only when both are present: "Valid until <<<X>>>"
                        // becomes "Valid until X", while a text containing only one of the markers
                        // is shown unchanged.
                        if ((deadlineresult.contains("<<<") && deadlineresult.contains(">>>"))) {
                            deadlineresult = deadlineresult.replace("<<<", "").replace(">>>", "");
                        }
                        viewHolder.mUserDeadline.setText(deadlineresult);
                    }


                    if (!TextUtils.isEmpty(vip_expired_icon)) {
                        viewHolder.mExpired.setImageURI(vip_expired_icon);
                    }
                    if (!TextUtils.isEmpty(vip_icon)) {
                        viewHolder.mUserLevelPic.setImageURI(vip_icon);
                    }
                    if (!TextUtils.isEmpty(mVipNumber)) {
                        viewHolder.mMyVipNumber.setText(mVipNumber);
                    }
                    // Order matters here. Per-type colours are applied first, then the fixed
                    // default colours for name and deadline, and setSkinCardInfo can still
                    // override any of them.
                    setDifferentVipViewColor(vip_type, viewHolder, mResourceTool, mContext);
                    viewHolder.mUserDeadline.setTextColor(ContextCompat.getColor(mContext,R.color.my_vip_text_default_color));
                    viewHolder.mUserName.setTextColor(ContextCompat.getColor(mContext,R.color.my_vip_text_default_color));
                    // Overwrites the button text that setBubbleButton took from the button event.
                    // Only is_vip exactly equal to "1" picks text 1; anything else, including
                    // null, picks text 4.
                    if (!TextUtils.isEmpty(is_vip) && is_vip.equals("1")) {
                        viewHolder.mBuyVipImmediately.setText(mContext.getResources().getString(mResourceTool.getResourceIdForString("vip_club_click_text_1")));
                    } else {
                        viewHolder.mBuyVipImmediately.setText(mContext.getResources().getString(mResourceTool.getResourceIdForString("vip_club_click_text_4")));
                    }
                    // Either annual_pay or autoRenew equal to "1" resizes the level icon to 61x32
                    // dp with no margins; otherwise its layout params are not touched here.
                    if ((!TextUtils.isEmpty(annual_pay) && annual_pay.equals("1")) || (!TextUtils.isEmpty(autoRenew) && autoRenew.equals("1"))) {
                        RelativeLayout.LayoutParams relViewLevel = (RelativeLayout.LayoutParams) viewHolder.mUserLevelPic.getLayoutParams();
                        relViewLevel.width = UIUtils.dip2px(mContext, 61);
                        relViewLevel.height = UIUtils.dip2px(mContext, 32);
                        relViewLevel.setMargins(0, 0, 0, 0);
                        viewHolder.mUserLevelPic.setLayoutParams(relViewLevel);
                    }
                    // Called last so that skin values win over every colour, image and QR code set
                    // above.
                    setSkinCardInfo(mCardItemModel.other, viewHolder);
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Inflates the layout by name through the plugin tool, matching the name-based id lookups
        // in ViewHolder.
        return inflateView(parent, resourceTool, "card_my_vip_info");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
        // Builds this class's own ViewHolder, whose extra view fields bindViewData relies on.
        return new ViewHolder(convertView, mResourceTool);
    }

    @Override
    public int getModelType() {
        // Returns the same constant on every call, whatever data is bound.
        return 117;
    }
}
