/*
 * Builds a diamond mask layer that fills its parent view and covers the player with a back button,
 * an action button and tip text read from shared preferences. Button clicks go to a
 * MaskLayerWrapper delegate through onSeek, and refresh is the call that shows the layer: it
 * detaches any earlier copy, runs the base refresh, sends a display pingback and adds the root to
 * parentView. The attached flag records whether this layer added its root; prepareView clears it
 * on removal and isDisplayable reports it. initViews must have built the root before refresh,
 * since refresh does nothing while rootView is null.
 */
package app.diamond;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import statistics.AdStatistics;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import resources.ErrorStrings;
import resources.LayoutIds;
import resources.ViewIds;

import java.util.HashMap;
import java.util.Map;

public class DiamondMovieView extends AbsPlayerMaskLayer<DiamondBlockView> implements DiamondBlockView {

    /**
     * Receives every click from this layer's buttons, so it must be set through setDelegate before
     * any click arrives.
     */
    private MaskLayerWrapper controller;

    private DiamondPanelController presenter;

    private Button actionButton;

    private TextView tipText;

    public DiamondMovieView(ViewGroup view) {
        super(view, null);
    }

    /**
     * 发送钻石展示block
     */
    private void sendBlockPingback() {
        // Without a host, screen type 0 is used to pick the rpage.
        String rpage = AdStatistics.getRpage(host != null ? host.getScreenType() : 0);

        // Sent through the Longyuan tracker as an ALT pingback naming this block and the current
        // rpage.
        Map<String, String> lyContent = new HashMap<>();
        lyContent.put("block", "diamond_movie_block");
        lyContent.put("rpage", rpage);
        lyContent.put("t", String.valueOf(21));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, lyContent);
    }

    /**
     * type is the command the action button passes to the delegate's onSeek; a later call replaces
     * the earlier listener.
     */
    private void bindButtonClick(int type) {
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onSeek(type);
                }
            });
        }
    }

    @Override
    public void setDelegate(MaskLayerWrapper controller) {
        this.controller = controller;
        // presenter is taken from the delegate only when its createView returns a
        // DiamondPanelController; otherwise presenter keeps its old value.
        if (this.controller != null && this.controller.createView() instanceof DiamondPanelController) {
            this.presenter = (DiamondPanelController) this.controller.createView();
        }
    }

    @Override
    public void refresh() {
        if (rootView == null) return;


        // Removes a root this layer added earlier and clears attached, so the re-add below starts
        // from a known state.
        prepareView();
        super.refresh();

        sendBlockPingback();

        //@view是否添加到父布局上
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // addView throws if rootView still has a parent, so any other parent is cleared above.
        if (parentView != null) {
            // 加入到父布局
            parentView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set only after the add, so isDisplayable is true only while the root sits in
            // parentView.
            attached = true;
        }

    }

    @Override
    public DiamondBlockView createView() {
        return this;
    }

    @Override
    public void prepareView() {
        // Removes only a root this layer added; before the first refresh, or without a parent
        // view, it does nothing.
        if (parentView != null && attached) {
            parentView.removeView(rootView);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        // Without a context no views are built, and refresh later returns early because rootView
        // stays null.
        if (context == null) return;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent; refresh attaches it with match-parent size.
        rootView = (RelativeLayout) layoutInflater.inflate(LayoutIds.DIAMOND_LAYOUT, null);
        backButton = (ImageView) rootView.findViewById(ViewIds.BACK_BUTTON);
        actionButton = (Button) rootView.findViewById(ViewIds.ACTION_BUTTON);
        tipText = (TextView) rootView.findViewById(ViewIds.TIP_TEXT);
        // The back button sends command 1 and the action button command 48, both to the same
        // delegate's onSeek.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onSeek(1);
            }
        });

        bindButtonClick(48);

        /**
         * 从sp中获取按钮文案
         */
        String button = SharedPrefUtil.getString(context, "SP_KEY_VIP_CONFIG_DIAMONDSHOW_BUTTON", context.getString(ErrorStrings.DEFAULT_BUTTON_TEXT));
        /**
         * 从sp中获取展示文案
         */
        String layer1 = SharedPrefUtil.getString(context, "SP_KEY_VIP_CONFIG_DIAMONDSHOW_1", "");
        // Both tip lines default to empty, so the layout's own tip text stays unless both are
        // configured.
        String layer2 = SharedPrefUtil.getString(context, "SP_KEY_VIP_CONFIG_DIAMONDSHOW_2", "");
        //button文案
        if (!TextUtils.isEmpty(button)) {
            // An empty configured button text leaves the layout's own button text in place.
            actionButton.setText(button);
        }
        //展示文案
        if (!TextUtils.isEmpty(layer1) && !TextUtils.isEmpty(layer2)) {
            // Example: configured lines "A" and "B" show as "A" above "B".
            tipText.setText(layer1 + "\n" + layer2);
        }

        /**
         * 拦截黑卡上的点击事件
         */
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches that reach the root, so they don't pass to the
                // player views beneath the layer.
                return true;
            }
        });

    }

    @Override
    public boolean isDisplayable() {
        // Reports the attached flag kept by refresh and prepareView, not the view's visibility.
        return attached;
    }

    @Override
    public void showView() {
        super.showView();
    }

}
