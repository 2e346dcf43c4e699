/*
 * Sets up the card framework at application start and registers the view builders used by its Kz
 * view layer. initAtApplication posts block-provider registration and the player and PaoPao module
 * messages to the card worker handler. It then synchronously installs the card config, screen
 * metrics, the action finder, the video context with its factory and error-code fetcher, the HTTP
 * client, and a layout cache descriptor. Because the posted work runs on another thread, it may
 * finish after initAtApplication returns. initAndRegisterKzView separately gives KzContext an
 * image loader, a background drawer, the debug flag and a table of builders keyed by integer type.
 */
package org.velreren.android.card.v3;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.velreren.kaizen.kzview.IViewBackgroundHelper;
import com.velreren.kaizen.kzview.KzContext;
import com.velreren.kaizen.kzview.kzviews.IImageLoader;

import org.velreren.android.card.video.CardVideoFactory;
import org.velreren.android.card.video.ErrorCodeInfoFetcher;
import org.velreren.basecard.common.data.CssDrawableHelper;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.utils.CardVideoContext;
import org.velreren.basecard.v3.action.GlobalActionFinder;
import org.velreren.basecard.v3.layout.LayoutFetcher;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v4.kzviews.builders.KzButtonViewBuilder;
import org.velreren.basecard.v4.kzviews.builders.KzMetaViewBuilder;
import org.velreren.basecard.v4.kzviews.builders.KzQiyiDraweeBuilder;
import org.velreren.card.v3.block.BaseLineBlocksProvider;
import org.velreren.card.v3.block.MainBlocksProvider;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.card.v4.kzviews.builders.Kz263RelativeLayoutBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzBlockViewStubBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzBlocksStubBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzBlocksViewPagerBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzCommonVideoViewBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzLoadingViewBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzRecyclerBlockBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzVideoCompleteViewBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzVideoWindowManagerBuilder;
import org.velreren.video.card.v4.kzviews.builders.KzViewIndicaterBuilder;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

public class CardV3ContextHelper
{
    private static final String TAG = "CardV3ContextHelper";

    public static void initAtApplication(final Application application)
    {

        // Work posted here runs later on the card worker thread, so the block providers and module
        // messages may not be in place when this method returns.
        CardWorkerThreadManager.getCardWorkHandler().post(new Runnable ()
        {

            @Override
            public void run()
            {

                BlockManager.getInstance().registerBlock("mainclient", MainBlocksProvider.get());
                BlockManager.getInstance().registerBlock("BaseLineBlocksProvider", BaseLineBlocksProvider.get());
                ModuleBean moduleBean = ModuleBean.acquire(20971520, "player", 703);
                ModuleManager.getInstance().getPlayerModule().sendDataToModule(moduleBean);
                // 泡泡的初始化
                PaoPaoExBean bean = new PaoPaoExBean(2026);
                ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean);
            }
        });
        // Card config and screen metrics are installed synchronously, before the method returns,
        // unlike the posted block registration.
        CardContext.putConfig(new CardContextConfig(application));
        ScreenUtils.init(application);

        //初始化数据请求以及action响应Handler
        GlobalActionFinder.registerActionFinder(1, new CardV3BaseActionFinder());

        // The video context must be set before the two following calls, which fetch it back
        // through getCardVideoContext to attach the video factory and the error-code fetcher.
        CardContext.setCardVideoContext(new CardVideoContext());
        CardHttpRequest.setHttpClient(new CardHttpClientImpl());
        // 获取视频信息客户端
        CardContext.getCardVideoContext().setCardVideoFactory(new CardVideoFactory());
        CardContext.getCardVideoContext().setErrorCodeInfoFetcher(new ErrorCodeInfoFetcher());

        // LayoutLoader gets the application context rather than the Application itself; the
        // anonymous ICacheLayout assigned next becomes the static source of the cached layout name
        // and version.
        LayoutLoader.init(application.getApplicationContext());
        LayoutFetcher.cacheLayout = new LayoutFetcher.ICacheLayout()
        {
            // The empty string marks that the version has not been read yet; the first successful
            // lookup stores its result here.
            private String cacheLayoutVersion = "";
            @Override
            public String getCacheLayoutName()
            {
                // Chooses the layout name by which package the app was built as; a package
                // matching neither check falls back to "base_layout".
                if (ApkInfoUtil.isQiyiPackage(application)) {
                    return "base_layout";
                } else if (ApkInfoUtil.isPpsPackage(application)) {
                    return "pps_layout";
                }
                return "base_layout";
            }

            @Override
            public String getCacheLayoutVersion()
            {
                // Reads the manifest meta-data only while the cached value is still empty, using
                // the layout name as the key; for example a name of "pps_layout" looks up the
                // value stored under "pps_layout".
                if ("".equals(cacheLayoutVersion))
                {
                    try
                    {
                        PackageManager pm = application.getPackageManager();
                        ApplicationInfo ai = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                        String versionKey = getCacheLayoutName();
                        cacheLayoutVersion = ai.metaData.getString(versionKey);
                    } catch (PackageManager.NameNotFoundException e)
                    {
                        // If the package cannot be found, the trace is printed and the empty
                        // string is returned, so the lookup runs again on the next call.
                        e.printStackTrace();
                    }
                }
                return cacheLayoutVersion;
            }
        };
    }

    public static void initAndRegisterKzView(Context context) {

        // The image loader passes the uri through the view's tag, since ImageViewUtils.loadImage
        // is given only the ImageView; any earlier tag on that view is overwritten.
        KzContext.get().initialize(context, new IImageLoader() {
            @Override
            public void load(ImageView imageView, String uri) {
                imageView.setTag(uri);
                ImageViewUtils.loadImage(imageView);
            }
        });

        KzContext.setViewBackgroundHelper(new IViewBackgroundHelper(){
            // One CssDrawableHelper is created with this helper and reused for every
            // setCssDrawable call, which forwards all arguments unchanged and in the same order.
            CssDrawableHelper mCssDrawableHelper = new CssDrawableHelper();
            @Override
            public void setCssDrawable(View view, int shape, int solidColor, int strokeColorStart, int strokeColorEnd, int strokeColorAngle, float[] bgRadius, float borderstrokeWidth, int borderstrokeColor, int borderDashWidth, int borderDashGap, int bgGradientAngle, float[] gradientCenter, float borderAlpha) {
                mCssDrawableHelper.setCssDrawable(view, shape, solidColor, strokeColorStart, strokeColorEnd, strokeColorAngle, bgRadius, borderstrokeWidth, borderstrokeColor, borderDashWidth, borderDashGap, bgGradientAngle, gradientCenter, borderAlpha);
            }
        });

        // The debug flag is read from CardContext once, at this call.
        KzContext.setIsDebug(CardContext.isDebug());

        // Each of the thirteen registrations uses a distinct integer type id, so no builder
        // registered here replaces another.
        KzContext.registerKzViewBuilder(10003, new KzQiyiDraweeBuilder());
        KzContext.registerKzViewBuilder(10002, new KzMetaViewBuilder());
        KzContext.registerKzViewBuilder(10007, new KzCommonVideoViewBuilder());
        KzContext.registerKzViewBuilder(10008, new KzVideoWindowManagerBuilder());
        KzContext.registerKzViewBuilder(10009, new KzLoadingViewBuilder());
        KzContext.registerKzViewBuilder(10004, new KzButtonViewBuilder());
        KzContext.registerKzViewBuilder(10011, new KzBlockViewStubBuilder());
        KzContext.registerKzViewBuilder(10010, new KzBlocksStubBuilder());
        KzContext.registerKzViewBuilder(10013, new KzVideoCompleteViewBuilder());
        KzContext.registerKzViewBuilder(10012, new KzRecyclerBlockBuilder());
        KzContext.registerKzViewBuilder(10015, new KzBlocksViewPagerBuilder());
        KzContext.registerKzViewBuilder(10016, new KzViewIndicaterBuilder());
        KzContext.registerKzViewBuilder(10017, new Kz263RelativeLayoutBuilder());
    }
}
