/*
 * Binds a list of integer item codes to introduction cards in a RecyclerView, one card per code.
 * The layout is chosen from the panel type given to the constructor, and the content from each
 * item's code: 201 is filled by bindZqyhItem, 203 by bindAutoRateItem, and any other code only
 * gets its tag. Each card's action button carries its item code as a tag, and a tap passes that
 * code to the owning RatePanel's onRateSelected. setData has to be called, and the adapter
 * notified, before any card can appear.
 */
package player.dolby;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.videoview.ColorResIds;
import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StringResIds;

import java.util.List;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.context.QyContext;

import playerres.PlayerResourceManager;

import ad.util2.FilePathUtils;

import app.lorlelio.LorleLio;

import zqyh.ZqyhImageConfig;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.ItemHolder> {
    /**
     * Receives the item code of a tapped action button; it is null-checked on every tap.
     */
    private RatePanel listener;
    /**
     * Item codes to display; null until setData runs, and getItemCount reports 0 while it is null.
     */
    private List<Integer> items = null;
    /**
     * Current playback rate; when it is null, bindZqyhItem sets neither button style nor click
     * listener.
     */
    private PlayerRate rate = null;
    /**
     * Controls auto-rate cards: true shows an in-use button with no click listener. RatePanelView
     * passes its controller's supportsAutoRate() result here.
     */
    private boolean vip = false;
    private int type = 0;

    public RateAdapter(RatePanel ratePanel, int type, PlayerRate rate, boolean vip) {
        this.listener = ratePanel;
        this.rate = rate;
        this.type = type;
        this.vip = vip;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout follows the adapter's type, not the code at this position, so all holders of
        // one adapter share a layout. Both layouts must contain the four ids that ItemHolder looks
        // up.
        if (this.type == 201) {
            return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResIds.zqyhIntroduceItem, viewGroup, false));
        }
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResIds.rateIntroduceItem, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        // A null list cannot reach this line, because getItemCount returns 0 until setData runs
        // and nothing is bound before then.
        int intValue = this.items.get(i).intValue();
        // The click listeners read the code back from this tag at tap time instead of capturing
        // it, so a recycled holder reports its current item.
        itemHolder.actionView.setTag(Integer.valueOf(intValue));
        // Both card kinds use this background; an empty path makes each bind method fall back to a
        // built-in drawable.
        String bgPath = PlayerResourceManager.getInstance().getFilePath("player_hdr_introduce_item_hdr_bg.png");
        if (intValue == 201) {
            bindZqyhItem(itemHolder, bgPath, intValue);
        } else if (intValue == 203) {
            bindAutoRateItem(itemHolder, bgPath, intValue);
        }
    }

    /**
     * Fills a card with icon, banner image from the player directory, switch label and a
     * description taken from LorleLio's switch reader, falling back to a string resource. It then
     * styles the button from the current rate.
     */
    private void bindZqyhItem(ItemHolder itemHolder, String str, int i) {
        if (!TextUtils.isEmpty(str)) {
            itemHolder.icon.setImageURI("file://" + str);
        } else {
            itemHolder.icon.setImageResource(DrawableResIds.rateIntroduceDefaultBg);
        }
        String imagePath = FilePathUtils.getPlayerDir(QyContext.getAppContext(), "zqyhImg") + ZqyhImageConfig.INSTANCE.getFileName();
        if (!TextUtils.isEmpty(imagePath)) {
            itemHolder.banner.setImageURI("file://" + imagePath);
        }
        // Starts with the switch label; the in-use branch below may replace it.
        itemHolder.actionView.setText(QyContext.getAppContext().getString(StringResIds.rateIntroduceSwitch));
        String instruction = LorleLio.getSwitchReader().getValue("vip_tips", "zqyh_instruction_vip");
        if (!TextUtils.isEmpty(instruction)) {
            itemHolder.descView.setText(instruction);
        } else {
            itemHolder.descView.setText(StringResIds.zqyhInstructionDefault);
        }
        // With a null rate neither branch below runs, so this call leaves the button's style and
        // listener untouched.
        PlayerRate playerRate = this.rate;
        if (playerRate != null) {
            // The current rate is already this one: show it as in use and disable the button
            if (PlayerRateUtils.isZqyhRate(playerRate) && i == 201) {
                itemHolder.actionView.setBackgroundResource(DrawableResIds.rateIntroduceButtonUsed);
                itemHolder.actionView.setTextColor(itemHolder.actionView.getResources().getColor(ColorResIds.rateIntroduceTextUsed));
                if (PlayerRateUtils.isZqyhRate(this.rate)) {
                    itemHolder.actionView.setText(QyContext.getAppContext().getString(StringResIds.rateIntroduceInUse));
                }
                // Clearing the listener stops a recycled holder from keeping an earlier click
                // handler.
                itemHolder.actionView.setOnClickListener(null);
                return;
            }
            itemHolder.actionView.setBackgroundResource(DrawableResIds.rateIntroduceButtonNormal);
            itemHolder.actionView.setTextColor(itemHolder.actionView.getResources().getColor(ColorResIds.rateIntroduceTextNormal));
            itemHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    int intValue = ((Integer) view.getTag()).intValue();
                    if (RateAdapter.this.listener != null) {
                        RateAdapter.this.listener.onRateSelected(intValue);
                    }
                }
            });
        }
    }

    /**
     * Same card shape as bindZqyhItem, but the banner is a bundled resource file, the button state
     * comes from the vip flag and not the current rate, and the description view is not set.
     */
    private void bindAutoRateItem(ItemHolder itemHolder, String str, int i) {
        if (!TextUtils.isEmpty(str)) {
            itemHolder.icon.setImageURI("file://" + str);
        } else {
            itemHolder.icon.setImageResource(DrawableResIds.rateIntroduceDefaultBg);
        }
        String bannerPath = PlayerResourceManager.getInstance().getFilePath("player_auto_rate_introduce_item_content.png");
        if (!TextUtils.isEmpty(bannerPath)) {
            itemHolder.banner.setImageURI("file://" + bannerPath);
        }
        itemHolder.actionView.setText(QyContext.getAppContext().getString(StringResIds.rateIntroduceSwitch));
        // RatePresenter's supportsAutoRate returns false, so with that controller this branch is
        // skipped and the button stays clickable.
        if (this.vip) {
            itemHolder.actionView.setBackgroundResource(DrawableResIds.rateIntroduceButtonUsed);
            itemHolder.actionView.setTextColor(itemHolder.actionView.getResources().getColor(ColorResIds.rateIntroduceTextUsed));
            itemHolder.actionView.setText(QyContext.getAppContext().getString(StringResIds.rateIntroduceInUse));
            itemHolder.actionView.setOnClickListener(null);
            return;
        }
        itemHolder.actionView.setBackgroundResource(DrawableResIds.rateIntroduceButtonNormal);
        itemHolder.actionView.setTextColor(itemHolder.actionView.getResources().getColor(ColorResIds.rateIntroduceTextNormal));
        itemHolder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                int intValue = ((Integer) view.getTag()).intValue();
                if (RateAdapter.this.listener != null) {
                    RateAdapter.this.listener.onRateSelected(intValue);
                }
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<Integer> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Keeps the caller's list reference without copying it and does not notify; the caller must
     * call notifyDataSetChanged, as RatePanelView does.
     */
    public void setData(List<Integer> list) {
        this.items = list;
    }

    /**
     * Looks up the icon, banner, action and description views once per inflated item, so binding
     * does not search the view tree again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView actionView;
        private PlayerDraweViewNew banner;
        private TextView descView;
        private PlayerDraweViewNew icon;

        public ItemHolder(View view) {
            super(view);
            this.icon = (PlayerDraweViewNew) view.findViewById(IdResIds.introduceItemIcon);
            this.banner = (PlayerDraweViewNew) view.findViewById(IdResIds.introduceItemBanner);
            this.actionView = (TextView) view.findViewById(IdResIds.introduceItemAction);
            this.descView = (TextView) view.findViewById(IdResIds.introduceItemDesc);
        }
    }
}
