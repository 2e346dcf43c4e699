/*
 * Gives each DMR command one public method. Each method checks isSupported, validates its input,
 * builds an ActionRequest from an ActionName and the argument set supplied by ActivityObserver,
 * and passes it to ActionInvoker.invokeAction with the associated device. The constructor decides
 * whether the device is kept and fills supportedActions, which every method consults. Duration,
 * position and seek send a second request when the first reply is unusable, and playMedia chains
 * pushUrl and play.
 */
package solvatec;

import java.util.Collections;
import java.util.HashSet;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.Debug;

import dlnamedia.MediaType2;
import dlna.avtransport.ActionName;
import dlna.avtransport.ActionType;
import dmrmodel.ActionRequest;
import dmrmodel.ActionResult;

/**
 * 通用DMR接口处理类
 *
 */
public class BaseDmrController {

    private static final String logTag = "e";
    /**
     * 所有支持的ACTION，如果没有setupDevice，则认为所有ACTION都是支持的
     */
    protected HashSet<ActionType> supportedActions = new HashSet<ActionType>();

    /**
     * 关联设备
     */
    protected Device device;


    /**
     * The constructor calls the overridable isSupportedDevice and setupDevice, so a subclass's
     * versions run before that subclass's field initializers. A device that fails the check is
     * dropped and device stays null. supportedActions then stays the empty set from its
     * initializer, which isSupported treats as allowing every action.
     */
    protected BaseDmrController(Device device) {
        if (isSupportedDevice(device)) {
            this.device = device;
            setupDevice(this.device);
        } else {
            this.device = null;
        }
    }

    /**
     * 获取设备支持数据 保存支持ACTION，子类覆盖
     */
    protected void setupDevice(Device device) {
        // Fills the set with every ActionType constant, so with this version isSupported returns
        // true for any non-null action. Subclasses can narrow the set by overriding this method.
        supportedActions = new HashSet<ActionType>();
        Collections.addAll(supportedActions, ActionType.values());
    }

    /**
     * 获取媒体时长
     */
    public ActionResult getDuration() {
        ActionType action = ActionType.GETMEDIADURATION;
        if (!isSupported(action)) {
            return ActivityObserver.unsupportedActionResult(action);
        }

        // Tries GETTRACKDURATION first and sends GETMEDIADURATION when the reply is null, failed,
        // or has the value "00:00:00". For example, a device that answers "00:00:00" for the track
        // still gets the second request, and the second reply is returned whatever it holds.
        ActionRequest data = new ActionRequest(ActionName.GETTRACKDURATION, ActivityObserver.defaultArguments());
        ActionResult ret = ActionInvoker.invokeAction(device, data);
        if ((ret == null) || !ret.isSuccess()
                || "00:00:00".equals(ret.getValue())) {
            data = new ActionRequest(
                    ActionName.GETMEDIADURATION, ActivityObserver.defaultArguments());
            ret = ActionInvoker.invokeAction(device, data);
        }
        return ret;
    }

    /**
     * 获取Uri
     */
    public ActionResult getMediaUri() {
        ActionType action = ActionType.GETMEDIAURI;
        if (!isSupported(action)) {
            return ActivityObserver.unsupportedActionResult(action);
        }

        ActionRequest data = new ActionRequest(ActionName.GETMEDIAINFO, ActivityObserver.defaultArguments());
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 获取播放进度
     */
    public ActionResult getPosition() {
        ActionType action = ActionType.GETPOSITION;
        if (!isSupported(action)) {
            return ActivityObserver.unsupportedActionResult(action);
        }

        // Follows the same two-step pattern as getDuration: the absolute position is asked for
        // first, and the relative position is requested when the first reply is missing, failed or
        // "00:00:00".
        ActionRequest data = new ActionRequest(ActionName.GETPOSITIONABS, ActivityObserver.defaultArguments());
        ActionResult ret = ActionInvoker.invokeAction(device, data);
        if ((ret == null) || !ret.isSuccess()
                || "00:00:00".equals(ret.getValue())) {
            data = new ActionRequest(ActionName.GETPOSITIONREL, ActivityObserver.defaultArguments());
            ret = ActionInvoker.invokeAction(device, data);
        }
        return ret;
    }

    /**
     * 获取播放状态
     *
     * @return ActionResult
     */
    public ActionResult getTransportState() {
        ActionType action = ActionType.GETTRANSPORTSTATE;
        if (!isSupported(action)) {
            return ActivityObserver.unsupportedActionResult(action);
        }

        ActionRequest data = new ActionRequest(ActionName.GETTRANSPORTSTATE, ActivityObserver.defaultArguments());
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 获取音量
     */
    public ActionResult getVolume() {
        ActionType action = ActionType.GETVOLUME;
        if (!isSupported(action)) {
            return ActivityObserver.unsupportedActionResult(action);
        }

        // Volume uses its own argument set from getVolumeArguments instead of the default
        // arguments.
        ActionRequest data = new ActionRequest(ActionName.GETVOLUME, ActivityObserver.getVolumeArguments());
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 检测ACTION是否支持，子类可以覆盖
     */
    public boolean isSupported(ActionType action) {
        if (action == null) {
            return false;
        }

        // A null or empty set means no support data was gathered, so the action is allowed rather
        // than blocked.
        if ((supportedActions == null) || supportedActions.isEmpty()) {
            return true;
        }

        return supportedActions.contains(action);
    }

    protected boolean isSupportedDevice(Device device) {
        return ActivityObserver.isStdDmrDevice(device);
    }

    /**
     * 暂停播放
     */
    public ActionResult pause() {
        ActionType action = ActionType.PAUSE;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);
        ActionRequest data = new ActionRequest(ActionName.PAUSE, ActivityObserver.defaultArguments());
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 播放
     */
    public ActionResult play() {
        ActionType action = ActionType.PLAY;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);

        ActionRequest data = new ActionRequest(ActionName.PLAY,
                ActivityObserver.playArguments());
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 发送Url,并开始播放
     *
     * @param mediaUrl  媒体资源路径
     * @param title     媒体资源对应标题
     * @param mediaType 实体类型
     */
    public ActionResult playMedia(String mediaUrl, String title,
                                  MediaType2 mediaType) {
        ActionType action = ActionType.PLAYMEDIA;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);
        // Play is sent only after a successful push. A null or failed push result is returned as
        // is, and play is not attempted.
        ActionResult res = pushUrl(mediaUrl, title, mediaType);
        if ((res != null) && res.isSuccess())
            res = play();
        return res;
    }

    /**
     * 发送媒体资源地址
     *
     * @param mediaUrl  媒体资源路径
     * @param title     媒体资源对应标题
     * @param mediaType 实体类型
     */
    public ActionResult pushUrl(String mediaUrl, String title,
                                MediaType2 mediaType) {
        Debug.i(logTag, "standDmr push url");
        ActionType action = ActionType.PUSHURL;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);
        // An empty URL is rejected before any request is made. A null media type becomes VIDEO and
        // a null title becomes the empty string, so the argument builder always receives values.
        if (ActivityObserver.isEmpty(mediaUrl))
            return ActivityObserver.invalidArgumentResult("Path is Empty.");

        if (mediaType == null) {
            Debug.w("standDmr push url, MediaType is null!");
            mediaType = MediaType2.VIDEO;
        }
        if (title == null) {
            Debug.w("standDmr push url, Title is null!");
            title = "";
        }

        // The manufacturer string is passed to pushUrlArguments, so the argument set can depend on
        // it. With no device it is the empty string.
        String manufactory = device != null ? device.getManufacture() : "";
        ActionRequest data = new ActionRequest(ActionName.PUSHURL,
                ActivityObserver.pushUrlArguments(mediaUrl, title, mediaType,
                        manufactory));
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 拖动媒体资源播放进度
     *
     * @param position 播放位置
     */
    public ActionResult seek(String position) {
        ActionType action = ActionType.SEEK;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);
        // A position that fails isPositionString is rejected here and never reaches the device.
        if (!ActivityObserver.isPositionString(position))
            return ActivityObserver.invalidArgumentResult(position + " is not Position String.");

        ActionName name = ActionName.SEEK;
        ActionRequest data = new ActionRequest(name,
                ActivityObserver.seekArguments(position));
        ActionResult res = ActionInvoker.invokeAction(device, data);
        // The first attempt uses seekArguments. Only a null or failed result leads to a second
        // SEEK with fallbackSeekArguments, and that second result is returned.
        if ((res != null) && res.isSuccess()) return res;
        data = new ActionRequest(name,
                ActivityObserver.fallbackSeekArguments(position));
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 设置音量
     *
     * @param volume 新的音量数值
     */
    public ActionResult setVolume(int volume) {
        ActionType action = ActionType.SETVOLUME;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);
        // Accepts 0 through 100 inclusive; for example, -1 or 101 returns an invalid-argument
        // result without contacting the device.
        if ((volume < 0) || (volume > 100))
            return ActivityObserver.invalidArgumentResult("Out of Volume Range:" + volume);

        ActionRequest data = new ActionRequest(ActionName.SETVOLUME,
                ActivityObserver.setVolumeArguments(volume));
        return ActionInvoker.invokeAction(device, data);
    }

    /**
     * 停止播放
     */
    public ActionResult stop() {
        ActionType action = ActionType.STOP;
        if (!isSupported(action))
            return ActivityObserver.unsupportedActionResult(action);

        ActionRequest data = new ActionRequest(ActionName.STOP,
                ActivityObserver.defaultArguments());
        return ActionInvoker.invokeAction(device, data);
    }

}
