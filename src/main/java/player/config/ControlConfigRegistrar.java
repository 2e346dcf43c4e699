/*
 * Adds or removes playback-control observers, and adding one also delivers the current control
 * settings.
 */
package player.config;

/**
 * 播放器控制观察者注册接口
 */
public interface ControlConfigRegistrar {

    //***********播放器控制***********//
    void registerControlObserver(ControlConfigObserver observer);

    void unregisterControlObserver(ControlConfigObserver observer);
}
