/*
 * Sets up the style library once per construction: builds a theme config from a fallback, a parser
 * and a network requester, then initializes the render manager with debug and device settings.
 * After that it installs a task-executor provider and exception and suspicious-content handlers.
 * The fallback supplies theme bytes from a raw resource or a built-in asset. The parser adds a
 * CssLayout and an AppTheme wrapper to each parsed theme. Exceptions are sent to the card
 * exception handler, and suspicious content is sent as CSS statistics records.
 */
package org.velreren.basecard.v3.init;

import android.content.Context;

import com.velreren.qyui.config.TaskExecutor;
import com.velreren.qyui.resource.ResourceFallback;
import com.velreren.qyui.resource.ResourceRequest;
import com.velreren.qyui.resource.ResourceRequester;
import com.velreren.qyui.resource.ResourceVersion;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.style.theme.CssTheme;
import com.velreren.qyui.style.theme.ThemeConfig;
import com.velreren.qyui.style.theme.ThemeParser;

import org.velreren.basecard.common.thread.TaskExecutorFactory;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBaseModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssModel;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.CardJSONReCodec;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.style.AppTheme;
import org.velreren.basecore.io.FileUtils;

public class QyUiInitialization {
    private static final String TAG = "QyUiInitialization";

    /**
     * Uses the built-in layout name and version as the fallback identity. A raw id of 0 means no
     * raw resource is tried.
     */
    public QyUiInitialization(Context context) {
        this(context, LayoutLoader.getBuiltInLayoutName(),
                LayoutLoader.getBuiltInLayoutVersion(), 0);
    }

    public QyUiInitialization(Context context, int usageRawResId) {
        this(context, LayoutLoader.getBuiltInLayoutName(),
                LayoutLoader.getBuiltInLayoutVersion(), usageRawResId);
    }

    /**
     * themeFallBackName and themeFallBackVersion only supply the fallback's reported name and
     * version. The asset read below uses LayoutLoader's built-in name directly.
     */
    private QyUiInitialization(Context context, String themeFallBackName, String themeFallBackVersion,
                               int fallBackRawId) {
        final String content = themeFallBackName;
        final String version = themeFallBackVersion;
        ThemeConfig.Builder builder = new ThemeConfig.Builder()
                .setFallback(new ResourceFallback() {
            @Override
            public String getName() {
                return content;
            }

            @Override
            public byte[] fallback() {
                try {
                    // With a nonzero id the raw file is returned as UTF-8 bytes, and a null read
                    // returns null without trying the asset. Only a RuntimeException falls through
                    // to the asset step.
                    if (fallBackRawId != 0) {
                        return bytesOf(FileUtils.readRawFile(CardContext.getContext(), fallBackRawId));
                    }
                } catch (RuntimeException e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                    CardLog.e(TAG, e);
                }

                // Second source is the asset file named by the built-in layout name. In debug any
                // RuntimeException is rethrown; otherwise it is logged and the method returns
                // null.
                try {
                    return bytesOf(FileUtils.readAssetsFile(CardContext.getContext(), LayoutLoader.getBuiltInLayoutName()));
                } catch (RuntimeException e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                    CardLog.e(TAG, e);
                }

                return null;
            }

            @Override
            public ResourceVersion getVersion() {
                return new ResourceVersion(version);
            }
        })
                .setParser(new ThemeParser() {
                    @Override
                    public CssTheme onParse(String name, String content, CssModel cssModel) {

                        // Lets the base parser build the theme first, then derives a CssLayout
                        // from that theme and its CSS model.
                        CssTheme cssThemeNew = super.onParse(name, content, cssModel);
                        long start = System.currentTimeMillis();
                        CssLayout cssLayout = CssLayout.CssLayoutParser.parser(cssThemeNew, cssModel);
                        // When a layout exists, it is linked both ways: the theme stores it under
                        // "layouts" and the layout points back to the theme. An AppTheme stored
                        // under "theme_old" wraps the same theme. With no layout, the theme is
                        // returned without either extra.
                        if (cssLayout != null) {
                            cssThemeNew.putExtra("layouts", cssLayout);
                            cssLayout.cssThemeNew = cssThemeNew;
                            AppTheme cssThemeOld = new AppTheme();
                            cssThemeNew.putExtra("theme_old", cssThemeOld);
                            cssLayout.cssTheme = cssThemeOld;
                            cssThemeOld.setOriginTheme(cssThemeNew);
                        }
                        // Logs the milliseconds spent on layout building only, since start is
                        // taken after the base parse.
                        CardLog.d(TAG, "CssLayout cast: ", System.currentTimeMillis() - start);
                        return cssThemeNew;
                    }

                    @Override
                    public CssModel onParserCssModel(String cssAttr, String cssAttrJson) {
                        // Ignores cssAttr and builds the CSS model from the JSON text with the
                        // shared Gson parser.
                        return GsonParser.getInstance().parse(cssAttrJson, CssModel.class);
                    }
                })
                .setRequester(new ResourceRequester<CssTheme>() {
                    @Override
                    public byte[] request(ResourceRequest<CssTheme> request) {
                        // Fetches the theme URL as raw bytes through the shared card HTTP client,
                        // passing the two integer options as given.
                        return CardHttpRequest.getHttpClient().execRequest(CardContext.getContext(),
                                request.getUrl(),
                                17,
                                byte[].class,
                                null,
                                49);
                    }

                    @Override
                    public void saveResult(ResourceRequest<CssTheme> request, byte[] data) {
                        CardJSONReCodec jsonReCodec = CardJSONReCodec.getInstance();
                        // Bytes are encoded before saving only when the codec instance exists and
                        // its encoder accepts this request id; in all other cases the fetched
                        // bytes are saved unchanged.
                        data = jsonReCodec != null && jsonReCodec.encoder.accept(request.getId())
                                ? jsonReCodec.encoder.encode(data) : data;
                        super.saveResult(request, data);
                    }
                });
        // builder.build() runs here, so the fallback, parser and requester must all be set on the
        // builder before this call. Debug mode follows CardContext, and the low-end check is
        // delegated to QyUiInitializationLancet.
        com.velreren.qyui.style.render.manager.RenderManager.init(context, new com.velreren.qyui.config.DebugConfig() {
            @Override
            public boolean isDebug() {
                return CardContext.isDebug();
            }
        }, builder.build(), new com.velreren.qyui.config.DeviceConfig() {
            @Override
            public boolean isLowEndDevice(Context context) {
                return QyUiInitializationLancet.isLowDevice();
            }
        });
        // 为样式库提供异步任务线程池
        com.velreren.qyui.config.executor.TaskExecutors.INSTANCE.setExecutorProvider(
                new com.velreren.qyui.config.executor.ExecutorProvider() {
            @Override
            public TaskExecutor create(String name) {
                // Each executor the style library asks for by name is created by the card
                // task-executor factory.
                return TaskExecutorFactory.create(name);
            }
        });

        com.velreren.qyui.clinic.Clinic.INSTANCE.setHandlerProvider(new com.velreren.qyui.clinic.ClinicHandlerProvider() {
            @Override
            public com.velreren.qyui.clinic.ClinicExceptionHandler getClinicExceptionHandler() {
                // A new handler object is returned on each request. It passes the name as data id
                // to the card exception handler's two-argument call.
                return new com.velreren.qyui.clinic.ClinicExceptionHandler() {
                    @Override
                    public void handle(String name, Exception exception) {
                        CardHome.getExceptionHandler().handleException(name, exception);
                    }
                };
            }

            @Override
            public com.velreren.qyui.clinic.ClinicSuspiciousHandler getClinicSuspiciousHandler() {
                return new com.velreren.qyui.clinic.ClinicSuspiciousHandler() {
                    @Override
                    public void handle(String tag, Object content) {
                        CardExStatsBaseModel baseModel;
                        // Parser context info adds the theme name, theme version and the
                        // "css_parser_error" type. Any other content yields a record with only the
                        // tag as data id. Both records carry String.valueOf(content) as the
                        // description.
                        if (content instanceof com.velreren.qyui.style.parser.ParserContext.Info) {
                            com.velreren.qyui.style.parser.ParserContext.Info uiContext =
                                    (com.velreren.qyui.style.parser.ParserContext.Info) content;
                            baseModel = CardExStatsCssModel.obtain()
                                    .setThemeName(uiContext.getTheme().getName())
                                    .setThemeVersion(uiContext.getTheme().getVersion())
                                    .setExType("css_parser_error")
                                    .setDataId(tag);
                        } else {
                            baseModel = CardExStatsCssModel.obtain()
                                    .setDataId(tag);
                        }
                        baseModel.setExDes(String.valueOf(content)).send();
                    }
                };
            }
        });

        CardLog.l(TAG, "init......");
    }

    /** The UTF-8 bytes of the text the file utils read; null stays null. */
    private static byte[] bytesOf(String text) {
        return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
