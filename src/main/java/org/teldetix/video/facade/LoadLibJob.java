/*
 * Loads and activates the player's native libraries through the shared DLController. The steps
 * are: set the simple-core flag, init with the context and plugin flag, load, apply the core, and
 * set up a synchronized player pool when checkIsPridaVia reports true. The sequence can run inline
 * through doInitAndLoadLib, as the initialisers do, or through the job framework's onRun.
 * setPlugin must be called before either to affect init.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerSynchronizedPool;

import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;

public class LoadLibJob extends PlayerJob {
    /**
     * Marked transient, so the context is excluded from any serialized form of the job.
     */
    private transient Context mContext;
    private final boolean onlyUseSimpleCore;
    private boolean mIsPlugin;

    public LoadLibJob(int priority, @NonNull Context context, boolean OnlyUseSimpleCore) {
        super(priority);
        mContext = context;
        onlyUseSimpleCore = OnlyUseSimpleCore;
    }

    public void doInitAndLoadLib() {
        DLController.getInstance().setOnlyUseSimpleCore(onlyUseSimpleCore);
        DLController.getInstance().init(mContext, mIsPlugin);
        DebugLog.i("qiyippsplay", "动态加载", "库加载开始");
        DLController.getInstance().loadLib();
        DLController.getInstance().applyPlayCore();
        if (DLController.getInstance().checkIsPridaVia()) {
            PumaPlayerSynchronizedPool.initPool(2, 1);
        }
    }

    @Override
    public void onPostExecutor(Object o) {

    }

    @Override
    public Object onRun(Object[] objects) {
        doInitAndLoadLib();
        return null;
    }

    public void setPlugin() {
        mIsPlugin = true;
    }
}
