/*
 * Builds an image span from an emotion lookup. url is passed to the emotion utility, and the local
 * file path it reports is turned into a file URI. The bitmap at that URI is loaded and passed to
 * the parent's buildImageSpanByBitmap, which adds the span. Both steps are asynchronous callbacks,
 * so the span arrives after build has returned.
 */
package org.velreren.basecard.v3.style.text;

import android.graphics.Bitmap;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.utils.IEmotionUtil;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecore.constant.ApplicationContext;

public class EmotionSpanFilterBuilder extends HttpImageSpanFilterBuilder {

    private String prefix;

    private String TAG = "EmotionSpanFilterBuilder";

    @Override
    protected void buildImageSpanByUrl() {
        DebugLog.d(TAG, "buildImageSpanByUrl");
        // Without an emotion utility nothing is loaded and the filter gets no image span.
        IEmotionUtil emotionUtil = CardContext.getEmotionUtil();
        if(emotionUtil != null){
            emotionUtil.getEmotion(url, new IQueryCallBack<String>() {
                @Override
                public void onResult(Exception e, final String pathSource) {
                    DebugLog.d(TAG, pathSource);
                    // Only the path is checked; an empty or null path ends the chain without a
                    // span, whatever the exception argument holds.
                    if(!StringUtils.isEmpty(pathSource)){
                        // For example "/data/e/smile.png" becomes "file:/data/e/smile.png".
                        final String pathUrl = new File(pathSource).toURI().toString();

                        UrlBitmapFatcher.getInstance().loadBitmap(ApplicationContext.app, pathUrl, new IQueryCallBack<Bitmap>() {
                            @Override
                            public void onResult(Exception e, Bitmap bitmap) {
                                // On a load error no span is added; with CardContext in debug the
                                // callback throws a RuntimeException naming the error and the URI,
                                // otherwise it stays silent.
                                if (e == null ) {
                                    buildImageSpanByBitmap(bitmap);
                                } else {
                                    if (CardContext.isDebug()) {
                                        throw new RuntimeException("get Emotion error,please check! code： " + e + "  "+pathUrl);
                                    }
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    public EmotionSpanFilterBuilder setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }
}
