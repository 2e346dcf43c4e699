/*
 * Formats the bitrate tip row. bind shows a changing-rate text for adaptive info and a
 * changed-rate text otherwise, each built as a spannable with the rate label highlighted. Both
 * formatters switch the VIP icon and the close image between VIP and plain styles. VIP text is
 * colored gold throughout with the label in lighter bold gold, and plain text colors only the
 * label green. The close icon forwards to the callback's onClose.
 */
package holder;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.StringResIds;
import com.iqiyi.videoview.util.ResourceUtils;

import vip.VipStatus;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.context.QyContext;

import player.info.RateInfo;
import player.module.RateHelper;

public class RateTipsHolder extends BaseHolder<RateInfo> {
    private ImageView vipIcon;
    private TextView tipText;
    private ImageView closeIcon;

    public RateTipsHolder(View root) {
        super(root);
    }

    private void setRateTip(PlayerRate defaultRate, PlayerRate currentRate) {
        // A null rate leaves the previous text, icons and close image in place.
        if (currentRate == null) return;

        int currentRateValue = currentRate.getRate();

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The label describes the second parameter, and the first parameter serves only to detect
        // an unchanged rate.
        String rateDescription = RateHelper.getRateLabel(currentRate);
        // Equal rate values show the unchanged text and leave the VIP icon and close image as an
        // earlier bind set them.
        if (defaultRate != null && defaultRate.getRate() == currentRateValue) {
            ssb.append(PlayerGlobalStatus.playerGlobalContext.getString(StringResIds.rateUnchangedTip));
        } else if (currentRate.isVipBitStream && VipStatus.isVip()) {
            vipIcon.setVisibility(View.VISIBLE);
            closeIcon.setImageDrawable(ResourceUtils.getDrawable("player_bottom_tips_close_vip"));
            String string = QyContext.getAppContext().getResources().getString(StringResIds.vipRateChangedTip);
            // Fills the template with the VIP level and the rate label, in that order.
            String stringFormatted = String.format(string, "" + VipStatus.getVipLevel(), rateDescription);
            ssb.append(stringFormatted);
            ForegroundColorSpan colorSpanGold = new ForegroundColorSpan(ResourceUtils.getColor("vip_gold_color"));
            ForegroundColorSpan colorSpanLightGold = new ForegroundColorSpan(ResourceUtils.getColor("vip_gold_color_e2bc81"));
            // Spans find the label by its first occurrence in the formatted text, so the template
            // is expected to contain it.
            int rateIndex = stringFormatted.indexOf(rateDescription);
            int rateLength = rateDescription.length();
            ssb.setSpan(colorSpanGold, 0, stringFormatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Added after the whole-text gold span, so on the label range this lighter gold is
            // applied last and shows.
            ssb.setSpan(colorSpanLightGold, rateIndex, rateIndex + rateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), rateIndex, rateIndex + rateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            vipIcon.setVisibility(View.GONE);
            closeIcon.setImageDrawable(ResourceUtils.getDrawable("player_bottom_tips_close"));
            String stringFormatted = ResourceUtils.getFormattedString("code_rate_tip_changed_success", rateDescription);
            ssb.append(stringFormatted);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor("player_default_green"));
            int rateIndex = stringFormatted.indexOf(rateDescription);
            int rateLength = rateDescription.length();
            ssb.setSpan(colorSpan, rateIndex, rateIndex + rateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(ssb);
    }

    private void setChangingRateTip(PlayerRate currentRate) {
        if (currentRate == null) return;

        int currentRateValue = currentRate.getRate();
        String rateDescription = RateHelper.getRateLabel(currentRate);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Unlike setRateTip there is no unchanged case, so the text always announces a change in
        // progress.
        if (currentRate.isVipBitStream && VipStatus.isVip()) {
            vipIcon.setVisibility(View.VISIBLE);
            closeIcon.setImageDrawable(ResourceUtils.getDrawable("player_bottom_tips_close_vip"));
            String string = QyContext.getAppContext().getResources().getString(StringResIds.vipRateChangingTip);
            String stringFormatted = String.format(string, "" + VipStatus.getVipLevel(), rateDescription);
            ssb.append(stringFormatted);
            ForegroundColorSpan colorSpanGold = new ForegroundColorSpan(ResourceUtils.getColor("vip_gold_color"));
            ForegroundColorSpan colorSpanLightGold = new ForegroundColorSpan(ResourceUtils.getColor("vip_gold_color_e2bc81"));
            int rateIndex = stringFormatted.indexOf(rateDescription);
            int rateLength = rateDescription.length();
            ssb.setSpan(colorSpanGold, 0, stringFormatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(colorSpanLightGold, rateIndex, rateIndex + rateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), rateIndex, rateIndex + rateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            vipIcon.setVisibility(View.GONE);
            closeIcon.setImageDrawable(ResourceUtils.getDrawable("player_bottom_tips_close"));
            String stringFormatted = ResourceUtils.getFormattedString("code_rate_tip_changing_info", rateDescription);
            ssb.append(stringFormatted);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor("player_default_green"));
            int rateIndex = stringFormatted.indexOf(rateDescription);
            int rateLength = rateDescription.length();
            ssb.setSpan(colorSpan, rateIndex, rateIndex + rateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(ssb);
    }

    @Override
    protected void findViews(View root) {
        vipIcon = root.findViewById(IdResIds.rateVipIcon);
        tipText = root.findViewById(IdResIds.rateTipText);
        closeIcon = root.findViewById(IdResIds.rateTipClose);
    }

    @Override
    public void bindCallback(Callback2 callback2) {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback2.onClose();
            }
        });
    }

    @Override
    public void bind(RateInfo data) {
        if (data.isAdaptive()) {
            // Adaptive info passes only the default rate, which becomes the label of the changing
            // text.
            setChangingRateTip(data.getDefaultRate());
        } else {
            // The current rate goes in as the first argument and the default rate as the second,
            // so the label shown is the default rate's.
            setRateTip(data.getCurrentRate(), data.getDefaultRate());
        }
    }

    @Override
    public void unbind(RateInfo data) {

    }
}
