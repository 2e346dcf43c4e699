/*
 * A roll-ad banner view that inflates its layout into itself and finds the image, title,
 * description, action text and close icon. The close icon, the action text and the whole root all
 * share one click handler in this class. Setters store the player API and whether to animate.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import ad.roll.view.RollAdViewStub;
import app.talterio.launcher.DrawableIds;
import app.talterio.launcher.LayoutIds;
import app.talterio.launcher.ViewIds;

public class HorizontalBannerAdViewV2 extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private View root;
    private AdDraweView adImage;
    private TextView titleText;
    private TextView descriptionText;
    private TextView actionText;
    private ImageView closeIcon;

    /**
     * Starts as true until setShouldShowAnim changes it.
     */
    private boolean shouldShowAnim = true;

    private PriveMex<PreAD> ad;
    private int countdownSeconds = 0;
    private boolean showing = false;
    private boolean enabled = true;
    private boolean closed = false;
    private boolean muted = false;
    private int lastPosition = 0;

    private PlayerApi invoker;

    public HorizontalBannerAdViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HorizontalBannerAdViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Both constructors call this method, and the null check on root keeps a second call from
        // inflating the layout twice.
        if (root != null) {
            return;
        }
        setBackgroundResource(DrawableIds.horizontal_banner_bg);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so root is this RelativeLayout
        // and the lookups below search the inflated children.
        root = inflater.inflate(LayoutIds.horizontal_banner_ad_view_v2, this, true);
        adImage = (AdDraweView)root.findViewById(ViewIds.banner_image);
        titleText = (TextView)root.findViewById(ViewIds.banner_title);
        descriptionText = (TextView)root.findViewById(ViewIds.banner_description);
        actionText = (TextView)root.findViewById(ViewIds.banner_action);
        closeIcon = (ImageView)root.findViewById(ViewIds.banner_close);

        // All three targets route to onClick below, so it cannot tell which was tapped without
        // checking v.
        closeIcon.setOnClickListener(this);
        actionText.setOnClickListener(this);
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ad != null) {
            if (invoker != null) {
                invoker.getPlayerInfo();
            }
            // Clicks on a banner with an ad are not supported and always fail here.
            throw null;
        }
    }

    public void setEventListener(AdEventListener listener) {
    }

    public void setParentView(RollAdViewStub stub) {}

    public void setShouldShowAnim(boolean shouldShow) {
        shouldShowAnim = shouldShow;
    }

    public interface AdEventListener {
    }

    /**
     * Stores the player API that onClick reads when an ad is set.
     */
    public void setInvoker(PlayerApi invoker) {
        this.invoker = invoker;
    }
}
