/*
 * Supplies a RecyclerView with one account header row followed by one card row per entry in
 * MoreVipData.vipTypeInfoList. Position 0 is bound with the whole MoreVipData and drawn by a
 * MoreUserView whose login, register and change-account callbacks open UserLoginTools screens;
 * every later position is bound with its VipTypeInfo and drawn from p_vip_more_card. Each holder
 * gets its data through the shared bindData(Context, int, Object) hook and casts it itself. A card
 * tap either passes the VIP type, pid and service code back through IOnMoreVipCallback, opens a
 * web page, or starts PayRegisteredTask, depending on the card's type.
 */
package com.iqiyi.pay.vip.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.pay.biz.PayRegisteredTask;
import com.iqiyi.pay.vip.models.MoreVipData;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;

import java.util.List;

import org.velreren.android.video.pay.R;

public class MoreVipAdapter extends RecyclerView.Adapter<MoreVipAdapter.BaseViewHolder> {

    // 用户信息区域
    private static final int USER_VIEWTYPE = 0x01;
    // 会员卡片区域
    private static final int CARD_VIEWTYPE = 0x02;

    /**
     * Also cast to Activity for the UserLoginTools calls, so the header buttons need the adapter
     * to be built with an Activity context.
     */
    private Context                mContext;
    private MoreVipData            data;
    private IOnMoreVipCallback     mMoreVipCallback;

    public MoreVipAdapter(Context context, MoreVipData moreUserInfoData) {
        this.mContext = context;
        this.data = moreUserInfoData;
    }

    @Override
    public int getItemCount() {
        // Counts the header plus the cards: three VIP types give 4 items. A missing data object or
        // list yields 0, which hides the header too.
        return (data != null && data.vipTypeInfoList != null) ? data.vipTypeInfoList.size() + 1 : 0;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? USER_VIEWTYPE : CARD_VIEWTYPE;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Card positions are shifted by one for the header, so position 2 binds list index 1.
        if (position == 0) {
            holder.bindData(mContext, position, data);
        } else {
            MoreVipData.VipTypeInfo vipTypeInfoList = data.vipTypeInfoList.get(position - 1);
            holder.bindData(mContext, position, vipTypeInfoList);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload is treated as a header refresh: position 0 is rebound while card
        // rows keep their current content. Without payloads the full bind runs.
        if (!payloads.isEmpty()) {
            if (position == 0) holder.bindData(mContext, position, data);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is built in code rather than inflated against parent, and its child
        // views are inflated afterwards by UserViewHolder through init.
        return viewType == USER_VIEWTYPE ? new UserViewHolder(new MoreUserView(mContext)) : new CardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.p_vip_more_card, parent, false));
    }

    /**
     * Implemented by the host; called only for cards of type "1".
     */
    public interface IOnMoreVipCallback {
        void onGetData(String vipType, String pid, String serviceCode);
    }

    public void setIOnMoreVipCallback(IOnMoreVipCallback moreVipCallback) {
        this.mMoreVipCallback = moreVipCallback;
    }

    private class UserViewHolder extends BaseViewHolder {
        public MoreUserView userView;

        UserViewHolder(View itemView) {
            super(itemView);
            // init runs once per holder, so rebinding reuses the already inflated header.
            this.userView = (MoreUserView) itemView;
            if (this.userView != null) {
                this.userView.init();
            }
        }

        void bindData(final Context context, final int position, Object obj) {
            MoreVipData moreUserInfoData = (MoreVipData) obj;
            if (moreUserInfoData != null) {
                this.userView.show(moreUserInfoData.openedVipTypeCount, moreUserInfoData.superList);
                // The callback is replaced on every bind; MoreUserView reads it only at click
                // time, so installing it after show still covers the buttons show has just wired.
                this.userView.setOnMoreUserCallback(new MoreUserView.IOnMoreUserCallback() {
                    @Override
                    public void onChange() {
                        UserLoginTools.toChangeUser((Activity) mContext);
                    }

                    @Override
                    public void onLogin() {
                        UserLoginTools.loginHalf((Activity) mContext);
                    }

                    @Override
                    public void onRegister() {
                        UserLoginTools.toRegister((Activity) mContext);
                    }
                });
            }

        }
    }

    private class CardViewHolder extends BaseViewHolder {
        public RelativeLayout backGround;
        public ImageView  cardImg;
        public TextView cardTitle;
        public TextView cardSubTitle;
        public TextView cardButton;

        CardViewHolder(View itemView) {
            super(itemView);
            this.backGround = itemView.findViewById(R.id.backGround);
            this.cardImg = itemView.findViewById(R.id.cardImg);
            this.cardTitle = itemView.findViewById(R.id.cardTitle);
            this.cardSubTitle = itemView.findViewById(R.id.cardSubTitle);
            this.cardButton = itemView.findViewById(R.id.cardButton);
            final TextView textView = this.cardButton;
            final int dip2px = BaseCoreUtil.dip2px(mContext, 2);
            final int dip2px2 = BaseCoreUtil.dip2px(mContext, 4);
            final int dip2px3 = BaseCoreUtil.dip2px(mContext, 12);
            final int dip2px4 = BaseCoreUtil.dip2px(mContext, 8);
            final int dip2px5 = BaseCoreUtil.dip2px(mContext, 30);
            final int dip2px6 = BaseCoreUtil.dip2px(mContext, 3);
            // Sizes the button from dp values: height is 30dp plus 4dp above and below, 38dp in
            // all, and the horizontal padding is 4dp plus 12dp, 16dp per side, with 8dp top and
            // bottom.
            textView.getLayoutParams().height = dip2px5 + (dip2px2 * 2);
            textView.setPadding(dip2px2 + dip2px3, dip2px4, dip2px2 + dip2px3, dip2px4);
            ShadowDrawable shadowDrawable = new ShadowDrawable();
            shadowDrawable.setBack(Color.parseColor("#fff0d19e"), Color.parseColor("#ffdcbb88"), dip2px6);
            shadowDrawable.setShade(Color.parseColor("#66c2c2c2"), dip2px, dip2px2);
            shadowDrawable.initPaint();
            ViewCompat.setBackground(textView, shadowDrawable);
            // This button is drawn in software rather
            // than on a hardware layer.
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        void bindData(final Context context, final int position, Object obj) {
            final MoreVipData.VipTypeInfo vipTypeInfo = (MoreVipData.VipTypeInfo) obj;
            if (vipTypeInfo != null) {

                cardImg.setTag(vipTypeInfo.icon);
                ImageLoader.loadImage(cardImg);
                cardTitle.setText(vipTypeInfo.name);
                // Two-character sequences of a backslash and n are turned into real line breaks,
                // so the subtitle can span several lines.
                cardSubTitle.setText(vipTypeInfo.text.replace("\\n", "\n"));
                cardButton.setText(context.getString(R.string.p_vip_autorenew_panel_btn3));

                // The whole card background is the tap target, not only cardButton.
                backGround.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "1" passes vipType, pid and serviceCode to the host's onGetData,
                        // "2" opens url in a web view titled with the card name, "3" hands url to
                        // PayRegisteredTask; any other type returns early, so no click pingback is
                        // sent.
                        if ("1".equals(vipTypeInfo.type)) {
                            mMoreVipCallback.onGetData(vipTypeInfo.vipType, vipTypeInfo.pid, vipTypeInfo.serviceCode);
                        } else if ("2".equals(vipTypeInfo.type)) {
                            QYPayWebviewBean webviewBean = new QYPayWebviewBean.Builder().setUrl(vipTypeInfo.url).setTitle(vipTypeInfo.name).build();
                            PayBaseInfoUtils.toWebview(context, webviewBean);
                        } else if ("3".equals(vipTypeInfo.type)) {
                            PayRegisteredTask.getInstance().initRegisteredData(context, vipTypeInfo.url);
                        } else {
                            return;
                        }
                        VipPingbackHelper.clickOpenOneVip("", "", "");
                    }
                });
            }
        }
    }

    /**
     * Base holder whose bindData does nothing, so a subclass that does not override it ignores
     * binds.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bindData(Context context, int position, Object obj) {}
    }
}
