package dlan.module;

import cast.panel.PlayerDlanController;
import cast2.CastServiceInfo;

import org.teldetix.video.player.DlanPlayBusiness;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

/**
 * 投屏会话状态持有者。
 * <p>
 * 保存当前的投屏播放器控制器、投屏设备信息、投屏业务处理器以及投屏激活状态。
 * </p>
 *
 * <h3>线程安全设计</h3>
 * <p>
 * 采用双重检查锁定实现单例模式。
 * </p>
 *
 * @see PlayerDlanController 播放器核心控制器
 * @see CastServiceInfo 投屏设备信息
 * @see DlanPlayBusiness 投屏业务逻辑处理器
 */
public class DlanSessionHolder {
    /**
     * 单例实例，使用volatile修饰确保可见性。
     */
    private static volatile DlanSessionHolder instance;

    /**
     * 当前投屏设备信息。
     */
    private CastServiceInfo deviceInfo = null;

    /**
     * 投屏会话是否处于激活状态
     */
    private static boolean dlanActive = false;

    /**
     * 投屏播放器控制器。
     */
    private PlayerDlanController playerCore;

    /**
     * 投屏业务处理器。
     */
    private DlanPlayBusiness dlanBusiness;

    /**
     * 私有构造函数，防止外部实例化。
     */
    private DlanSessionHolder() {
    }

    /**
     * 获取DlanSessionHolder单例实例。
     * <p>
     * 使用双重检查锁定实现线程安全的延迟初始化。
     * </p>
     *
     * @return DlanSessionHolder 单例实例
     */
    public static synchronized DlanSessionHolder getInstance() {
        // Creates the holder on first call; every later call returns that same instance.
        if (instance == null) {
            synchronized (DlanSessionHolder.class) {
                if (instance == null) {
                    instance = new DlanSessionHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 检查投屏会话是否处于激活状态。
     *
     * @return 激活状态
     */
    public static boolean isDlanActive() {
        // Static and separate from the stored controller, so it can be true with no controller;
        // action 500 checks both.
        return dlanActive;
    }

    /**
     * 设置投屏会话的激活状态。
     *
     * @param active 激活状态
     */
    public static void setDlanActive(boolean active) {
        dlanActive = active;
    }

    /**
     * 获取当前投屏业务处理器。
     *
     * @return DlanPlayBusiness 投屏业务处理器实例
     */
    public DlanPlayBusiness getPlayerCore() {
        // Returns the business handler, not the controller; use getDlanPlayer for the controller.
        return dlanBusiness;
    }

    /**
     * 获取当前投屏设备信息。
     *
     * @return CastServiceInfo 投屏设备信息
     */
    public CastServiceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 获取当前DLNA播放器控制器。
     *
     * @return PlayerDlanController DLNA播放器控制器实例
     */
    public PlayerDlanController getDlanPlayer() {
        return playerCore;
    }

    /**
     * 检查指定设备是否为当前正在投屏连接的设备。
     *
     * @param device 要检查的设备
     * @return true如果是当前连接的设备，false否则
     */
    public boolean isSameDevice(QimoDevicesDesc device) {
        CastServiceInfo currentDevice = getDeviceInfo();
        // False if the device, the stored info or its connected device is null; otherwise devices
        // match by uuid alone.
        return null != device && null != currentDevice &&
                null != currentDevice.getConnectedDevice() &&
                device.uuid.equals(currentDevice.getConnectedDevice().uuid);
    }

    /**
     * 设置投屏业务处理器。
     *
     * @param playerCore 要设置的投屏业务处理器
     */
    public void setPlayerCore(DlanPlayBusiness playerCore) {
        // Stores the business handler despite the parameter name; getDlanPlayer is unaffected.
        this.dlanBusiness = playerCore;
    }

    /**
     * 设置投屏设备信息。
     *
     * @param deviceInfo 要设置的投屏设备信息
     */
    public void setDeviceInfo(CastServiceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * 设置DLNA播放器控制器。
     *
     * @param dlanPlayer 要设置的DLNA播放器控制器
     */
    public void setDlanPlayer(PlayerDlanController dlanPlayer) {
        // Passing null clears the controller, as action 512 does after destroy.
        this.playerCore = dlanPlayer;
    }

}
