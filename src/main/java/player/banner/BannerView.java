/*
 * Panel view that moves a supplied view into a container. show empties the container, and release
 * re-parents the view into it, so the container stays empty between those calls. hide and
 * onActivityResume do nothing.
 */
package player.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.DensityUtils;
import player.panel2.PanelView;

/**
 * 横幅UI层
 */
public class BannerView implements PanelView {
    private BannerContract presenter;

    private ViewGroup container;
    private View view;
    public BannerView(Activity activity, ViewGroup container,View view) {
        this.container = container;
        this.view=view;
    }

    @Override
    public void show() {
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void release() {
        // A 360dp width in pixels, used only when the view has no LinearLayout params.
        int imageOneWidth =DensityUtils.dpToPx(360f);
        LinearLayout.LayoutParams params;
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
        } else {
            params = new LinearLayout.LayoutParams(imageOneWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the view is detached first.
        if (view.getParent()!=null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        container.addView(view, params);
    }

    @Override
    public void onActivityResume() {

    }

    public void bindPresenter(BannerContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException for anything that is not a BannerContract.
        bindPresenter((BannerContract) presenter);
    }
}
