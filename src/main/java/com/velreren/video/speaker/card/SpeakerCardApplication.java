/*
 * Sets up the card framework for this app. It supplies the pingback initializer, the HTTP client
 * and the image loader, plus a config builder that adds debug and gray flags, an exception
 * handler, and the app's own block and row builders. It also names a cached layout. After the base
 * init it runs CardInit and sends one message to the player module.
 */
package com.velreren.video.speaker.card;

import android.app.Application;
import android.text.TextUtils;

import com.iqiyi.card.pingback.PingbackInitializer;
import com.velreren.libcatch.WhiteList;
import com.velreren.video.speaker.card.waterfall.StaggeredGridCardRowBuilder;

import org.velreren.android.card.CardInit;
import org.velreren.android.card.CardModule;
import org.velreren.android.card.v3.CardV3BaseActionFinder;
import org.velreren.android.card.v3.CardImageLoader;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.network.ICardHttpClient;
import org.velreren.basecard.common.network.ICardImageLoader;
import org.velreren.basecard.v3.init.BaseCardApplication;
import org.velreren.basecard.v3.init.ICardAppInitializer;
import org.velreren.basecard.v3.init.ICardModule;
import org.velreren.basecard.v3.init.IExceptionHandler;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.init.config.IDebugChecker;
import org.velreren.basecard.v3.layout.LayoutFetcher;
import org.velreren.context.QyContext;
import org.velreren.card.v3.block.builder.Block23Builder;
import org.velreren.speaker.net.SpeakerHttpClient;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class SpeakerCardApplication extends BaseCardApplication {
    public SpeakerCardApplication() {
        super("CARD_BASE_NAME");
    }

    @Override
    protected ICardAppInitializer[] configInitializers(Application application) {
        return new ICardAppInitializer[]{new PingbackInitializer()};
    }

    @Override
    protected ICardHttpClient configHttpClient() {
        return new SpeakerHttpClient();
    }

    @Override
    protected ICardImageLoader configImageLoader() {
        return new CardImageLoader();
    }

    @Override
    protected CardApplicationConfig.Builder configCardApplicationConfig() {
        // Extends the base config builder. Each addFirst call registers a builder under an integer
        // type id: ids 1, 23 and 101 map to block builders, and 26, 52 and 47 map to row builders.
        return super.configCardApplicationConfig().actionFinder(new CardV3BaseActionFinder())
                .debugChecker(new IDebugChecker() {
                    @Override
                    public boolean isDebug() {
                        return DebugLog.isDebug();
                    }
                })
                .isGray(!TextUtils.isEmpty(QyContext.getHuiduVersion()))
                .exceptionHandler(new IExceptionHandler() {
                    @Override
                    public boolean handleException(String module, Exception exception, int flag) {
                        // Checked exceptions are never claimed; the handler returns false for
                        // them.
                        if (!(exception instanceof RuntimeException)) {
                            return false;
                        }

                        // A RuntimeException is passed to the module's WhiteList and reported as
                        // handled only in debug builds with flag 0. Any other flag, or a non-debug
                        // build, returns false.
                        if (DebugLog.isDebug() && flag == 0) {
                            WhiteList.forModule(module).handle((RuntimeException) exception);
                            return true;
                        }
                        return false;
                    }
                })
                .addFirstBlockBuilder(1, new Block1Builder())
                .addFirstBlockBuilder(23, new Block23Builder())
                .addFirstBlockBuilder(101, new Block101Builder())
                .addFirstRowBuilder(26, new FocusGroupWithIndicatorCardRowBuilder())
                .addFirstRowBuilder(52, new StaggeredGridCardRowBuilder())
                .addFirstRowBuilder(47,
                        new TipsAutoSwitcherCardRowBuilder());
    }

    @Override
    protected ICardModule[] cardModules() {
        return new ICardModule[]{new CardModule()};
    }

    @Override
    protected LayoutFetcher.ICacheLayout configCacheLayout(Application application) {
        return new LayoutFetcher.ICacheLayout() {
            @Override
            public String getCacheLayoutName() {
                return "audio_layout_pad";
            }

            @Override
            public String getCacheLayoutVersion() {
                return "57.3";
            }
        };
    }

    @Override
    protected void onInit(Application application) {
        // Base initialization runs first, then CardInit, and only after that is the player module
        // message sent.
        super.onInit(application);
        CardInit.init();
        // The bean is acquired with fixed arguments, including the module name "player", and sent
        // through the player module obtained from ModuleManager.
        ModuleBean data = ModuleBean.acquire(20971520, "player", 703);
        (ModuleManager.getInstance().getPlayerModule()).sendDataToModule(data);
    }
}
