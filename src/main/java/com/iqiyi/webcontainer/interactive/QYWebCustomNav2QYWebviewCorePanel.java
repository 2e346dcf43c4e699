/*
 * Extends QYWebCustomNav and, during construction, adds a right-aligned container holding a share
 * icon. Tapping the icon asks QYWebDependent to share the panel given to the constructor, with
 * "titlebar" as the source. Control runs from the constructor through buildContent to
 * initAndAddTitleBarRightView, which builds the icon with initShareButton.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.dependent.QYWebDependent;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.webview.R;

public class QYWebCustomNav2QYWebviewCorePanel extends QYWebCustomNav {

    /**
     * Holds only the share icon. It is centered vertically at the trailing edge of the nav.
     */
    private RelativeLayout mTitleBarRightView;

    public QYWebCustomNav2QYWebviewCorePanel(QYWebviewCorePanel panel, Context context) {
        super(context);

        this.buildContent(panel, context);
    }

    private void initAndAddTitleBarRightView(final QYWebviewCorePanel panel, QYWebCustomNav nav) {
        this.mTitleBarRightView = new RelativeLayout(this.getContext());
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.mTitleBarRightView.setLayoutParams(params);

        ImageView imageViewShare = this.initShareButton(panel);
        this.mTitleBarRightView.addView(imageViewShare);

        // nav is this bar itself, as passed in by buildContent.
        nav.addView(this.mTitleBarRightView);
    }

    private ImageView initShareButton(final QYWebviewCorePanel panel) {
        ImageView view = new ImageView(this.getContext());
        view.setImageResource(R.drawable.webview_share_drawable);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The listener captures the panel, so the share always targets the panel given at
        // construction.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                QYWebDependent.shareIntance().shareToThirdParty(panel, "titlebar");
            }
        });

        // The icon is 35dp wide and fills the container's height. The 3dp right margin keeps it
        // off the edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            UIUtils.dip2px(35), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = UIUtils.dip2px(3);

        view.setLayoutParams(params);

        return view;
    }

    /**
     * The constructor already calls this once. Each further call adds another container and
     * replaces the mTitleBarRightView reference.
     */
    public void buildContent(QYWebviewCorePanel panel, Context context) {
        QYWebCustomNav nav2 = this;
        this.initAndAddTitleBarRightView(panel, nav2);
    }
}
