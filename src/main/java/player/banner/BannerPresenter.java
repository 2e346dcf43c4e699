/*
 * Builds a BannerView over the given container and view, then registers itself as that view's
 * presenter, so each holds the other.
 */
package player.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import player.panel2.BasePresenter;

/**
 * 横幅 presenter层
 */
public class BannerPresenter extends BasePresenter<BannerContract> implements BannerContract {

    public BannerPresenter(Activity activity, ViewGroup container,View view) {
        super();
        this.view = new BannerView(activity, container,view);
        this.view.setPresenter(this);
    }
}
