/*
 * Keeps the current player configuration, starting from the default, and fans changes out to five
 * observer lists. Registering an observer adds it once and hands it the current value of its
 * section straight away, so late subscribers do not miss state. setConfig merges a partial update
 * section by section and notifies a section's observers only when that section really changes. It
 * then rebuilds the snapshot and informs the update listener and statistics observers.
 * setControlConfig is a narrower path that replaces only the control section.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

import app.playerlog.PlayerLogger;
import config.ConfigUpdateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerConfigManagerImpl implements PlayerConfigManager {

    /**
     * Copy-on-write lists let observers register or unregister during a notification loop: each
     * loop walks a snapshot, so it neither fails nor sees the change mid-pass.
     */
    private final List<StatisticsObserver> statisticsObservers = new CopyOnWriteArrayList<>();
    private final List<DownloadConfigObserver> downloadObservers = new CopyOnWriteArrayList<>();
    private final List<AdConfigObserver> adObservers = new CopyOnWriteArrayList<>();
    private final List<ControlConfigObserver> controlObservers = new CopyOnWriteArrayList<>();
    private final List<RecordConfigObserver> recordObservers = new CopyOnWriteArrayList<>();
    /**
     * Starts at the default snapshot; only setConfig and setControlConfig replace it.
     */
    private QYPlayerConfig config = QYPlayerConfig.DEFAULT;
    /**
     * Optional single listener, called after each full setConfig but not by setControlConfig.
     */
    private ConfigUpdateListener configUpdateListener;


    @Override
    public void clearObservers() {
        // Drops every section observer but leaves the update listener and the current config as
        // they are.
        statisticsObservers.clear();
        downloadObservers.clear();
        adObservers.clear();
        controlObservers.clear();
        recordObservers.clear();
    }

    @Override
    public QYPlayerConfig getConfig() {
        return config;
    }

    @Override
    public void registerRecordObserver(RecordConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!recordObservers.contains(observer)) {
            recordObservers.add(observer);
        }
        // Duplicates are not added twice, but the current section is still delivered on every
        // call, so re-registering acts as a refresh; the other register methods behave the same
        // way.
        observer.notifyConfigChanged(config.getPlayerRecordConfig());
    }

    @Override
    public void setConfig(QYPlayerConfig qyPlayerConfig) {
        if (qyPlayerConfig == null) return;
        // Sections still equal to their UNSET sentinel, compared by reference, keep the current
        // value, so callers may send partial configs.
        QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder();
        if (qyPlayerConfig.getControlConfig() != QYPlayerConfig.UNSET_CTRL) {
            // Observers are told before the new snapshot is stored, so one that calls getConfig
            // inside the callback still sees the old value.
            if (!config.getControlConfig().equals(qyPlayerConfig.getControlConfig())) {
                for (ControlConfigObserver observer : controlObservers) {
                    observer.notifyConfigChanged(qyPlayerConfig.getControlConfig());
                }
            }
            builder.controlConfig(qyPlayerConfig.getControlConfig());
        } else {
            builder.controlConfig(config.getControlConfig());
        }

        // E.g. an update whose ad section differs and whose other sections are UNSET notifies only
        // ad observers and keeps every other section, yet still reaches the listener and
        // onPlayerConfigChanged.
        if (qyPlayerConfig.getAdConfig() != QYPlayerConfig.UNSET_AD) {
            if (!config.getAdConfig().equals(qyPlayerConfig.getAdConfig())) {
                for (AdConfigObserver observer : adObservers) {
                    observer.notifyConfigChanged(qyPlayerConfig.getAdConfig());
                }
            }
            builder.adConfig(qyPlayerConfig.getAdConfig());
        } else {
            builder.adConfig(config.getAdConfig());
        }

        if (qyPlayerConfig.getDownloadConfig() != QYPlayerConfig.UNSET_DOWNLOAD) {
            if (!config.getDownloadConfig().equals(qyPlayerConfig.getDownloadConfig())) {
                for (DownloadConfigObserver observer : downloadObservers) {
                    observer.notifyConfigChanged(qyPlayerConfig.getDownloadConfig());
                }
            }
            builder.downloadConfig(qyPlayerConfig.getDownloadConfig());
        } else {
            builder.downloadConfig(config.getDownloadConfig());
        }

        if (qyPlayerConfig.getPlayerRecordConfig() != QYPlayerConfig.UNSET_PLAYER_RECORD) {
            if (!config.getPlayerRecordConfig().equals(qyPlayerConfig.getPlayerRecordConfig())) {
                for (RecordConfigObserver observer : recordObservers) {
                    observer.notifyConfigChanged(qyPlayerConfig.getPlayerRecordConfig());
                }
            }
            builder.playerRecordConfig(qyPlayerConfig.getPlayerRecordConfig());
        } else {
            builder.playerRecordConfig(config.getPlayerRecordConfig());
        }

        if (qyPlayerConfig.getStatisticsConfig() != QYPlayerConfig.UNSET_STATISTICS) {
            if (!config.getStatisticsConfig().equals(qyPlayerConfig.getStatisticsConfig())) {
                for (StatisticsObserver observer : statisticsObservers) {
                    observer.onStatisticsConfigChanged(qyPlayerConfig.getStatisticsConfig());
                }
            }
            builder.statisticsConfig(qyPlayerConfig.getStatisticsConfig());
        } else {
            builder.statisticsConfig(config.getStatisticsConfig());
        }

        // Function settings have no observers and are only merged.
        if (qyPlayerConfig.getFunctionConfig() != QYPlayerConfig.UNSET_FUNCTION) {
            builder.functionConfig(qyPlayerConfig.getFunctionConfig());
        } else {
            builder.functionConfig(config.getFunctionConfig());
        }

        // The listener and statistics observers run on every non-null call, even when no section
        // changed.
        config = builder.build();
        if (configUpdateListener != null) {
            configUpdateListener.onConfigUpdated(config);
        }
        // Statistics observers can therefore hear twice in one call: first with their section if
        // it changed, then with the whole merged config.
        for (StatisticsObserver observer : statisticsObservers) {
            observer.onPlayerConfigChanged(config);
        }
    }

    @Override
    public void unregisterControlObserver(ControlConfigObserver observer) {
        // Null is ignored; an unregistered observer is skipped silently in release builds but
        // throws in debug builds.
        if (observer != null) {
            if (controlObservers.contains(observer)) {
                controlObservers.remove(observer);
            } else {
                if (PlayerLogger.isDebugBuild()) {
                    throw new IllegalArgumentException("IQYPlayerCtrlConfigObserver is not registed!");
                }
            }
        }
    }

    @Override
    public void registerStatisticsObserver(StatisticsObserver observer) {
        if (observer == null) {
            return;
        }
        if (!statisticsObservers.contains(observer)) {
            statisticsObservers.add(observer);
        }
        // Delivers the section first and then the full config, the same order setConfig uses.
        observer.onStatisticsConfigChanged(config.getStatisticsConfig());
        observer.onPlayerConfigChanged(config);
    }

    @Override
    public void registerControlObserver(ControlConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!controlObservers.contains(observer)) {
            controlObservers.add(observer);
        }
        observer.notifyConfigChanged(config.getControlConfig());
    }

    @Override
    public void registerAdObserver(AdConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!adObservers.contains(observer)) {
            adObservers.add(observer);
        }
        observer.notifyConfigChanged(config.getAdConfig());
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig playerControlConfig) {
        if (playerControlConfig == null) return;
        // Rebuilds only when the control section differs; unlike setConfig, it stores the snapshot
        // before notifying and skips the listener and statistics observers.
        if (!config.getControlConfig().equals(playerControlConfig)) {
            // copyFrom carries over every other section of the current snapshot.
            config = new QYPlayerConfig.Builder().copyFrom(config).controlConfig(playerControlConfig).build();
            for (ControlConfigObserver observer : controlObservers) {
                observer.notifyConfigChanged(config.getControlConfig());
            }
        }
    }

    /**
     * 下载配置
     */
    @Override
    public void registerDownloadObserver(DownloadConfigObserver observer) {
        if (observer == null) {
            return;
        }
        if (!downloadObservers.contains(observer)) {
            downloadObservers.add(observer);
        }
        observer.notifyConfigChanged(config.getDownloadConfig());
    }

    @Override
    public void setConfigUpdateListener(ConfigUpdateListener listener) {
        // Replaces any earlier listener; null turns these notifications off.
        configUpdateListener = listener;
    }
}
