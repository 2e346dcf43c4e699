/*
 * Builds a two-image banner inside a reusable RelativeLayout, fills it from an image URL kept in
 * shared preferences, and reports show and click statistics. getBannerView calls buildBanner,
 * which records the play type, lays out the banner and status images, and then calls
 * loadBannerMaterial; that method sets materialReady and may change the show label. exposeBanner
 * and the click path reuse the play type and show label set during the build, so getBannerView
 * must run first for those reports to carry the right values. A click on the container sends a
 * click stat and opens the stored click URL as an H5 page.
 */
package app.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageOptions;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.velreren.baselib.utils.StringUtils2;

import statistics.AdStatistics;

import io.DensityUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.talterio.launcher.DrawableIds;

import app.playerlog.PlayerLogger;

/**
 * IP限制广告横幅：构建横幅视图并上报曝光与点击
 */
public class ErrorViewHelper implements View.OnClickListener{

    /**
     * Set by buildBanner and empty until the first getBannerView call, so any report sent before
     * that carries an empty play type.
     */
    private String playType = "";
    private RelativeLayout container;
    /**
     * True only when the stored image URL was non-empty on the latest build; it decides whether
     * getBannerView hands out the container.
     */
    private boolean materialReady;
    /**
     * Show label sent with every show and click stat; it switches once to the no-material label
     * and nothing here sets it back, even if a later build finds material.
     */
    private String blockingAdShow = "all_blocking_adshow";

    /**
     * Preference key for the banner image URL; an empty stored value means there is no material.
     */
    private String ipBannerImgKey = "key_ip_restriction_ad_banner_img";

    /**
     * Preference key read on each click for the page URL to open.
     */
    private String ipBannerUrlKey = "key_ip_restriction_ad_banner_url";

    /**
     * Reads the stored image URL. With a URL it loads the banner in image mode 4 and shows the
     * status icon beside it. Otherwise it marks the material missing, switches the show label and
     * reports a show at once.
     */
    private void loadBannerMaterial(AdDraweView bannerImage, AdDraweView statusImage) {
        String url = SharedPreferencesFactory.get(QyContext.getAppContext(), ipBannerImgKey, "");
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{PlayIpRestrictionBannerAd}", "material url: ", url);
        if (!StringUtils2.isEmpty(url)) {
            materialReady = true;
            bannerImage.loadUrlWithOptions(url, new AdImageOptions.Builder().setMode(4).build());
            statusImage.setImageDrawable(QyContext.getAppContext().getResources().getDrawable(DrawableIds.ipRestrictionIcon));
        } else {
            materialReady = false;
            blockingAdShow = "all_blocking_adshow_nolegores";
            // 无素材时仍上报曝光
            showBannerStat();
        }
    }

    /**
     * Picks the play type and sizes for full or half screen, then loads the material. The
     * container is created once and reused across calls.
     */
    private void buildBanner(boolean isFullScreen) {
        if (isFullScreen) {
            playType = "full_ply";
        } else {
            playType = "half_ply";
        }
        if (container == null) {
            container = new RelativeLayout(QyContext.getAppContext());
        }
        container.setOnClickListener(this);
        AdDraweView bannerImage = new AdDraweView(QyContext.getAppContext());
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        AdDraweView statusImage = new AdDraweView(QyContext.getAppContext());
        RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams statusParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full screen uses a 265x50 dp banner and a 30x16 dp status icon with a 6 dp left margin;
        // half screen uses 205x39 dp, 20x10 dp and 5 dp.
        if (isFullScreen) {
            bannerParam.width = DensityUtils.dpToPx(QyContext.getAppContext(),265.0F);
            bannerParam.height = DensityUtils.dpToPx(QyContext.getAppContext(),50.0F);
            statusParam.width = DensityUtils.dpToPx(QyContext.getAppContext(),30.0F);
            statusParam.height = DensityUtils.dpToPx(QyContext.getAppContext(),16.0F);
            statusParam.leftMargin = DensityUtils.dpToPx(QyContext.getAppContext(),6.0F);

        } else {
            bannerParam.width = DensityUtils.dpToPx(QyContext.getAppContext(),205.0F);
            bannerParam.height = DensityUtils.dpToPx(QyContext.getAppContext(),39.0F);
            statusParam.width = DensityUtils.dpToPx(QyContext.getAppContext(),20.0F);
            statusParam.height = DensityUtils.dpToPx(QyContext.getAppContext(),10.0F);
            statusParam.leftMargin = DensityUtils.dpToPx(QyContext.getAppContext(),5.0F);
        }
        // Clearing first keeps repeated getBannerView calls from stacking extra images in the
        // reused container.
        container.removeAllViews();
        container.addView(bannerImage, bannerParam);
        container.addView(statusImage, statusParam);

        // Runs last so that materialReady reflects this build before getBannerView reads it.
        loadBannerMaterial(bannerImage, statusImage);
    }

    private void showBannerStat() {
        AdStatistics.sendBlockShow(playType, blockingAdShow);
    }

    private void onBannerClicked() {
        AdStatistics.sendClickStat(playType, blockingAdShow, "blocking_adclick");
        String url = SharedPreferencesFactory.get(QyContext.getAppContext(), ipBannerUrlKey, "");
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL", "{PlayIpRestrictionBannerAd}", "ad click url: ", url);
        WebviewTool.openH5(QyContext.getAppContext(), url);
    }

    /**
     * Returns the built container when material was found, else null; in the null case the show
     * stat was already sent during the build.
     */
    public RelativeLayout getBannerView(boolean isFullScreen) {
        buildBanner(isFullScreen);
        if (materialReady) {
            return container;
        }
        return null;
    }

    /**
     * Sends a show stat with the play type and label from the latest build.
     */
    public void exposeBanner() {
        AdStatistics.sendBlockShow(playType, blockingAdShow);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the container itself are handled; the two images get no listeners here.
        if (v == container) {
            onBannerClicked();
        }
    }
}
