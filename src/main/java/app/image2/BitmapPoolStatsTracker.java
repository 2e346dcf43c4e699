/*
 * A lazily created singleton pool stats tracker that ignores every pool event except reaching the
 * hard cap. At the hard cap it clears the image loader's memory caches and, if Fresco is
 * initialized, trims Fresco's bitmap memory cache.
 */
package app.image2;

import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.memory.BasePool;
import com.facebook.imagepipeline.memory.PoolStatsTracker;

import org.velreren.basecore.imageloader.ImageLoader;

public class BitmapPoolStatsTracker implements PoolStatsTracker {
    private static BitmapPoolStatsTracker instance = null;

    private BitmapPoolStatsTracker() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BitmapPoolStatsTracker getInstance() {
        if ((BitmapPoolStatsTracker.instance == null)) {
            BitmapPoolStatsTracker.instance = new BitmapPoolStatsTracker();
        }
        return BitmapPoolStatsTracker.instance;
    }

    @Override
    public void setBasePool(BasePool pool) {
    }

    @Override
    public void onAlloc(int size) {
    }

    @Override
    public void onFree(int size) {
    }

    @Override
    public void onSoftCapReached() {
    }

    @Override
    public void onHardCapReached() {
        // 兜底清理已经加载的
        ImageLoader.clearMemoryCaches();
        // The check guards the pipeline factory's getInstance, which requires Fresco to be set up;
        // the trim uses the close-to-heap-limit trim type.
        if (Fresco.hasBeenInitialized()) {
            FLog.e("QYBitmapPoolStatsTracker onHardCapReached", "clearMemoryCaches");
            ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache().trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
        }
    }

    @Override
    public void onValueReuse(int size) {
    }

    @Override
    public void onValueRelease(int size) {
    }

}
