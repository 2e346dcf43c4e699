package player.vv;

import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;

/** The vv collector as the player core's statistics take it: the SDK's collector type. */
public interface VVCollector extends IVVCollector {
}
