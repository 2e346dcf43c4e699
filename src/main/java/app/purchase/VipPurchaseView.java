/*
 * Renders the VIP purchase prompt from BuyInfo and turns presses into presenter actions.
 * initView() inflates the layer, finds views by resource name and wires the click handlers.
 * bindBuyInfo() shows the header tip, the main button built from the first purchase entry with an
 * optional bubble, and a login row built from a third entry or the login tip. The bound buy data
 * is kept, so click handlers read the same purchase list later. Presses send action 45 with the
 * chosen entry; the login row may send 19 and the story line sends 37.
 */
package app.purchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.vertical.player.widget.FitWindowsRelativeLayout;

import playerui.DrawableRes;

import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

import player2.LayoutIds;
import player2.StringIds;

/**
 *
 * description：会员购买View
 */
public class VipPurchaseView extends BaseBuyView{

    private TextView headerTip;
    private ImageView vipIcon;
    private Button playButton;
    private RelativeLayout buyButtonLayout;
    private TextView promotionTip;
    private TextView loginTip;
    private LinearLayout loginLayout;
    /**
     * Set by the last bind; until then the click handlers do nothing.
     */
    private QiyiComBuyData buyData;
    private TextView storyLineView;

    public VipPurchaseView(ViewGroup parent, String tag) {
        super(parent, tag);
    }

    /**
     * Precondition: initView() has inflated the layout. These views, apart from the optional story-line
     * view, are used without null checks.
     */
    @Override
    public void bindBuyInfo(BuyInfo buyInfo) {
        if (listener != null && buyInfo!=null && buyInfo.mQiyiComBuyData != null) {
            // Interaction type 1 forces the buy row visible with the default tip and shows the
            // story-line link. Any other type, including -1 when no handler is set, hides that
            // link.
            if (listener.getInteractType() == 1) {
                buyButtonLayout.setVisibility(View.VISIBLE);
                headerTip.setText(StringIds.defaultBuyTip);
                if (storyLineView != null) storyLineView.setVisibility(View.VISIBLE);
            }else {
                if (storyLineView != null) storyLineView.setVisibility(View.GONE);
            }
            String text;
            this.buyData = buyInfo.mQiyiComBuyData;
            text = this.buyData.getHeadViewingTip();
            // 头部提示
            if(!TextUtils.isEmpty(text)) {
                // An empty head tip keeps whatever header text and visibility were set before.
                headerTip.setVisibility(View.VISIBLE);
                headerTip.setText(text);
            }
            // 购买按钮
            List<QYPurchaseInfo> infos = buyData.getPurchaseData();
            // Only the first entry drives the main button; a missing or null first entry leaves
            // the buttons in their previous state.
            if (infos!=null && infos.size() > 0 && infos.get(0)!=null) {
                buyButtonLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                QYPurchaseInfo info = infos.get(0);

                text = info.getButtonText();
                if(!TextUtils.isEmpty(text)) {
                    playButton.setText(text);
                    // 购买类型为7时按钮左侧显示小图标
                    if(info.getPurchaseType()== 7){
                        playButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.purchaseTypeIcon,0,0,0);
                    }
                }
                text = info.getButtonBubble();
                if(!TextUtils.isEmpty(text)){
                    promotionTip.setVisibility(View.VISIBLE);
                    promotionTip.setText(text);
                }else {
                    // INVISIBLE, unlike GONE, keeps the bubble's space in the layout.
                    promotionTip.setVisibility(View.INVISIBLE);
                }
            }
            // 登录提示
            String windowTip = buyData.getLoginTip();
            // Exactly three entries make the third one the login row. Otherwise the login tip is
            // used, and the row is hidden when neither is available. With three entries but empty
            // text, the row keeps its previous text.
            if(infos != null && infos.size() == 3){
                String tmpText = infos.get(2).getButtonText();
                if(!TextUtils.isEmpty(tmpText)){
                    loginTip.setText(tmpText);
                }
                loginLayout.setVisibility(View.VISIBLE);
            }else if (!TextUtils.isEmpty(windowTip)) {
                loginTip.setText(windowTip);
                loginLayout.setVisibility(View.VISIBLE);
            }else {
                loginLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        if (context == null) {
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflated without a parent; BaseBuyView.hide() later adds it to the container at full
        // size.
        fitLayout = (FitWindowsRelativeLayout) inflate.inflate(LayoutIds.buyInfoLayer, null);
        headerTip = this.findViewByName("player_msg_layer_buy_info_tip");
        vipIcon = this.findViewByName("player_buy_vip_imp_xiaolu");
        playButton = this.findViewByName("play_vip_button");

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && buyData!=null){
                    List<QYPurchaseInfo> infos = buyData.getPurchaseData();
                    if (infos!=null && infos.size() >= 1) {
                        QYPurchaseInfo info = infos.get(0);
                        // A lock-content value of 2 marks the entry locked, and the handler uses
                        // that flag to decide on the login prompt.
                        info.setLockedContent(buyData.getLockContent() == 2 );
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("QYPurchaseInfo", info);
                        // The entry is put under the key "QYPurchaseInfo", the same key the
                        // handler reads back.
                        listener.onActionWithData(45, bundle);
                    }
                }
            }
        });
        buyButtonLayout = this.findViewByName("play_buy_button_layout");
        promotionTip = this.findViewByName("promotion_tip");
        loginTip = this.findViewByName("vip_login_tip");
        loginLayout = this.findViewByName("login_linerlayout");
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && buyData!=null){
                    List<QYPurchaseInfo> infos= buyData.getPurchaseData();
                    // With three entries, the third is sent as a purchase entry; otherwise the
                    // press sends plain action 19.
                    if(infos!=null && infos.size()==3){
                        QYPurchaseInfo info=infos.get(2);
                        info.setLockedContent(buyData.getLockContent() == 2 );
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("QYPurchaseInfo", info);
                        listener.onActionWithData(45, bundle);
                    }else {
                        listener.onAction(19);
                    }
                }
            }
        });
        storyLineView = (TextView) findViewByName("tv_to_story_line");
        if (storyLineView != null) {
            storyLineView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAction(37);
                }
            });
        }
        fitLayout.setOnTouchListener(new View.OnTouchListener() {                         //防止触摸事件穿透到播放器
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void hide() {
        // Delegates to BaseBuyView, which detaches and re-adds the layout on top of the container.
        super.hide();
    }

}
