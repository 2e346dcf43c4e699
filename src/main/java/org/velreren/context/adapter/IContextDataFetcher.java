package org.velreren.context.adapter;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * What the context layer needs from its host: the common-parameter values, plus image loading,
 * the baseline context, activity callbacks and a background job runner.
 */
public interface IContextDataFetcher extends UrlAppendCommonParamTool.ICommonParamGetter {

    void loadImage(ImageView img);

    Context getBaseLineContext(Context context);

    void registerActivityCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks);

    void postJob(Runnable runnable, String tag);
}
