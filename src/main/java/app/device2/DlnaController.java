/*
 * Turns Qimo cast requests into UPnP/DLNA renderer actions. Each public action first checks the
 * service connection, then a private send method posts a Message to the shared handler.
 * handleMessage runs that message against dmrDevice and answers the listener with a result code.
 * dmrDevice is set by setCurrentDlnaDevice and may be null, in which case every action still
 * replies, using the default code. The fields mediaUrl, mediaName, rate, durationMs, aid and tid
 * are written when a push or stop is queued and are read later by the state and push handlers.
 */
package app.device2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.plugin.qimo.QimoService;

import java.util.HashMap;

import app.device3.ClientInfo;
import app.device3.QimoPingbackManager;
import dmrmodel.ActionResult;
import solvatec.BaseDmrController;
import solvatec.DmrControllerFactory;
import dlnamedia.MediaType2;

import org.cybergarage.upnp.Device;
import org.teldetix.video.qimo.businessdata.CastVideoState;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionPositionResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStringResult;
import org.teldetix.video.qimo.callbackresult.QimoActionVolumeResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;

/**
 * 功能：Dlna设备控制
 * <P/>
 */
public class DlnaController {

    private static final String TAG_DLNA = "Qimo.Service.dlna";

    /**
     * Message what codes posted by the send methods and dispatched in handleMessage; a code with
     * no matching case reaches the default branch and is reported as not handled.
     */
    private static final int MSG_PUSH_URL = 101;
    private static final int MSG_PLAY = 102;
    private static final int MSG_PAUSE = 103;
    private static final int MSG_STOP = 104;
    private static final int MSG_SEEK = 105;
    private static final int MSG_GET_POSITION = 106;
    private static final int MSG_SET_VOLUME = 107;
    private static final int MSG_GET_VOLUME = 108;
    private static final int MSG_GET_STATE = 109;
    private static final int MSG_GET_MEDIA_URI = 110;

    /**
     * Supplies the connection state, connected-device details and counts, and receives video state
     * updates; checkDlnaConnected treats a null service as disconnected.
     */
    private QimoService qimoService;

    /**
     * Controller for the current renderer; set to null when the current device is not a DLNA type,
     * and every handleMessage case checks it before use.
     */
    private BaseDmrController dmrDevice;

    /**
     * Every action is queued here, so the renderer call happens later in handleMessage rather than
     * on the caller's stack.
     */
    private Handler handler;
    /**
     * mediaUrl and mediaName are set by sendPushUrl, cleared by sendStop and returned in every
     * state reply.
     */
    private String mediaUrl;
    private String mediaName;
    /**
     * Media duration in ms; -1 means unknown, and the state handler fetches it again while it is
     * zero or less.
     */
    private long durationMs;

    /**
     * Set on each push (rate from the type argument, aid from videlID, tid from tvID) and sent
     * with the push pingback; rate is also returned in state replies.
     */
    private String rate;
    private String aid;
    private String tid;

    public DlnaController(QimoService qimoService, Handler handler) {
        this.qimoService = qimoService;
        this.handler = handler;
    }

    //# Control action

    public void getPosition(IQimoResultListener callback) {
        // When not connected, checkDlnaConnected already answered the callback with 999999, so
        // nothing is queued; the other public actions follow the same pattern.
        if (checkDlnaConnected(callback)) {
            sendGetPosition(callback);
        }
    }

    public void getState(IQimoResultListener callback) {
        if (checkDlnaConnected(callback)) {
            sendGetState(callback);
        }
    }

    public void pause(IQimoResultListener callback) {
        if (checkDlnaConnected(callback)) {
            sendPause(callback);
        }
    }

    public void play(IQimoResultListener callback) {
        if (checkDlnaConnected(callback)) {
            sendPlay(callback);
        }
    }

    public void pushUrl(String tvID, String videlID, String url, String name, int type, IQimoResultListener callback) {
        if (checkDlnaConnected(callback)) {
            // Video info is saved when the request is queued, before the renderer has accepted the
            // URL.
            qimoService.saveDlnaVideoInfo(tvID, videlID, url);
            // The type becomes the rate string, and the ids swap into the aid and tid order that
            // sendPushUrl expects.
            sendPushUrl(url, name, String.valueOf(type), videlID, tvID, callback);
        }
    }

    public void seek(int pos, IQimoResultListener callback) {
        if (checkDlnaConnected(callback)) {
            sendSeek(pos, callback);
        }
    }

    public void setVolume(int vol, IQimoResultListener callback) {
        if (checkDlnaConnected(callback)) {
            sendSetVolume(vol, callback);
        }
    }

    public void stop(IQimoResultListener callback) {
        if (checkDlnaConnected(callback)) {
            sendStop(callback);
        }
    }



    /**
     * 功能：消息处理
     * 将Qimo相关的请求转为DLNA设备的动作
     *
     * @param msg 消息
     * @return 是否已处理
     */
    public boolean handleMessage(Message msg) {
        Logger.info(TAG_DLNA, "handleMessage # DMR=" + dmrDevice + ", msg=" + msg);

        // Code passed to the listener when no device call replaces it, which is the case whenever
        // dmrDevice is null.
        int ok = 200000;
        switch (msg.what) {
            case MSG_GET_POSITION: {
                String time = "";
                long pos = 0;
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.getPosition begin");

                    ActionResult r = dmrDevice.getPosition();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.getPosition done, " + describeResult(r));

                    ok = resultCode(r);
                    time = r.getValue();

                    // The renderer's h:m:s value becomes ms, e.g. "00:02:00" gives 120000; an
                    // unparsable value gives -1.
                    pos = parseTimeToMs(time);
                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.getPosition failed, with DMR=null");
                }

                // The listener is answered even without a device, then with position 0 and the
                // default code.
                Object o = msg.obj;
                if (o instanceof IQimoResultListener) {
                    ((IQimoResultListener) o).onQimoResult(
                            new QimoActionPositionResult(ok, pos));
                }
                break;
            }

            case MSG_GET_STATE: {
                // 返回的状态
                CastVideoState bean;
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.getTransportState begin");

                    ActionResult r = dmrDevice.getTransportState();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.getTransportState done, " + describeResult(r));

                    String stateStr = r.getValue();
                    // The state is parsed even from a failed call, but it is pushed into the
                    // service only on success.
                    int state = parseTransportState(stateStr);
                    if (r.isSuccess()) {
                        Logger.info(TAG_DLNA, "handleMessage # dlna.getTransportState setCurVideoState=" + state);
                        qimoService.setVideoState(state);
                    }

                    // The duration is fetched once per push: push and stop reset it to -1, and a
                    // parse failure leaves it at -1 so the next query tries again.
                    if (durationMs <= 0) {
                        Logger.info(TAG_DLNA, "handleMessage # dlna.getMediaDuration begin, " + durationMs);
                        // e.g. "01:30:00" parses to 5400000 ms.
                        durationMs = parseTimeToMs(dmrDevice.getDuration().getValue());
                        Logger.info(TAG_DLNA, "handleMessage # dlna.getMediaDuration done, " + durationMs);
                    }

                    ok = resultCode(r);
                    bean = new CastVideoState(mediaUrl, mediaName, state, durationMs, rate);

                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.getTransportState failed, with DMR=null");
                    // With no device the reply carries empty media fields and state 3, the value
                    // parseTransportState gives for NO_MEDIA_PRESENT.
                    bean = new CastVideoState("", "", 3, 0, "");
                }

                if (msg.obj instanceof IQimoResultListener) {
                    // 当前状态
                    QimoActionStateResult ret = new QimoActionStateResult(ok, bean);
                    ((IQimoResultListener) msg.obj).onQimoResult(ret);
                }
                break;
            }

            case MSG_PAUSE: {
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.pause begin");

                    // set pause
                    ActionResult r = dmrDevice.pause();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.pause done, " + describeResult(r));

                    // Unlike play and stop, a successful pause does not update the service's video
                    // state here.
                    ok = resultCode(r);
                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.pause failed, with DMR=null");
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(ok));
                }
                break;
            }

            case MSG_PLAY: {
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.play begin");

                    ActionResult r = dmrDevice.play();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.play done, " + describeResult(r));

                    // A successful play records state 1, the same value parseTransportState uses
                    // for PLAYING.
                    if (r.isSuccess()) {
                        Logger.info(TAG_DLNA, "handleMessage # dlna.play setCurVideoState=1");
                        // 同步状态
                        qimoService.setVideoState(1);
                    }

                    ok = resultCode(r);
                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.play failed, with DMR=null");
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(ok));
                }
                break;
            }

            case MSG_PUSH_URL: {
                // Both a device and a PushRequest payload are needed; otherwise the else branch
                // replies and sends a type 3 pingback.
                if (dmrDevice != null && msg.obj instanceof PushRequest) {
                    PushRequest req = (PushRequest) msg.obj;
                    Logger.info(TAG_DLNA, "handleMessage # dlna.pushUrl begin");
                    String manufacturer = "";
                    String modelname = "";
                    String name = "";

                    // When there is no service or no connected device, name, manufacturer and
                    // model stay empty and become "noConnected" in the pingback.
                    QimoDevicesDesc connectedDevice = null;
                    if (qimoService != null) {
                        connectedDevice = qimoService.getConnectedDevice();
                    }
                    if (connectedDevice != null) {
                        name = connectedDevice.name;
                        manufacturer = connectedDevice.manufacturer;
                        modelname = connectedDevice.modelname;
                    }

                    Logger.logObject(TAG_DLNA, " manufacturer is : " + manufacturer + " aid is : " + aid + " tid is : " + tid + " rate is : " + rate);

                    // The time spent in the blocking pushUrl call is measured for the success
                    // pingback.
                    long t1 = System.currentTimeMillis();
                    ActionResult r = dmrDevice.pushUrl(req.url, req.title, MediaType2.VIDEO);
                    long t2 = System.currentTimeMillis();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.pushUrl done, " + describeResult(r));

                    ok = resultCode(r);
                    // The caller is answered before the pingback is built, so pingback work does
                    // not delay the reply.
                    if (req.callback != null) {
                        req.callback.onQimoResult(new QimoActionBaseResult(ok));
                    }

                    int ms = (int) (t2 - t1);
                    boolean checkSuccess = r.isSuccess();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.pushUrl, pingback, ok="
                            + checkSuccess + ", spentMS=" + ms);
                    String playerType = ClientInfo.getPlayerString();
                    HashMap<String, String> pingBackMap = new HashMap<>();
                    pingBackMap.put("stream", rate);
                    pingBackMap.put("aid", aid);
                    pingBackMap.put("tid", tid);
                    pingBackMap.put("psdetp", "2");
                    pingBackMap.put("xytp", "3");
                    // Device name for the pingback: the model name, else the device name, else
                    // "noConnected".
                    pingBackMap.put("na", TextUtils.isEmpty(modelname) ? TextUtils.isEmpty(name) ? "noConnected" : name : modelname);
                    pingBackMap.put("ma", TextUtils.isEmpty(manufacturer) ? "noConnected" : manufacturer);
                    pingBackMap.put("type", TextUtils.isEmpty(playerType) ? "0" : playerType);
                    // On success a type 1 pingback carries the elapsed ms and device counts, then
                    // the connected device's record is looked up by uuid and saved.
                    if (checkSuccess) {
                        pingBackMap.put("ms", "" + ms);
                        String qimoNum = qimoService.countQimoDevices();
                        String dlnaNum = qimoService.countDlnaDevices();
                        String foundtm = qimoService.getFoundTime();
                        pingBackMap.put("qimoNum", qimoNum);
                        pingBackMap.put("dlnaNum", dlnaNum);
                        pingBackMap.put("foundTm", foundtm);
                        Logger.info(TAG_DLNA, "deliverPingback # qimoNum:" + qimoNum + ",dlnaNum: " + dlnaNum + ",foundTm: " + foundtm);
                        QimoPingbackManager.deliver(1, pingBackMap);
                        if (connectedDevice != null) {
                            Device dev = qimoService.findDevice(connectedDevice.uuid);
                            qimoService.saveDeviceInfo(dev);
                        }
                    } else {
                        // On failure a type 2 pingback carries the code and the encoded error
                        // text.
                        pingBackMap.put("errorcode", "" + resultCode(r));
                        String errdesc = r.getValue();
                        // When all three markers appear, the text is cut at them, e.g. "1st line:
                        // X UpnpCode: 718 UpnpDesc: Y" gives "1st line: X", " UpnpCode: 718" and "
                        // UpnpDesc: Y".
                        if (errdesc.contains("1st line:") && errdesc.contains(" UpnpCode:") && errdesc.contains(" UpnpDesc:")) {
                            pingBackMap.put("errordesc", StringUtils2.encode(errdesc.substring(errdesc.indexOf("1st line:"), errdesc.indexOf(" UpnpCode:"))));
                            pingBackMap.put("ucd", StringUtils2.encode(errdesc.substring(errdesc.indexOf(" UpnpCode:"), errdesc.indexOf(" UpnpDesc:"))));
                            pingBackMap.put("upnpdesc", StringUtils2.encode(errdesc.substring(errdesc.indexOf(" UpnpDesc:"))));
                        } else {
                            pingBackMap.put("errordesc", StringUtils2.encode(errdesc));
                            pingBackMap.put("udc", "");
                            pingBackMap.put("upnpdesc", "");
                        }
                        Logger.logObject(TAG_DLNA, ok + " " + errdesc);
                        QimoPingbackManager.deliver(2, pingBackMap);
                    }
                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.pushUrl failed, with DMR=" + dmrDevice);
                    // The callback is reached only through a PushRequest payload, so it is
                    // answered with the default code only when one was posted.
                    if (msg.obj instanceof PushRequest && null != ((PushRequest) msg.obj).callback) {
                        ((PushRequest) msg.obj).callback.onQimoResult(new QimoActionBaseResult(200000));
                    }

                    HashMap<String, String> pingBackMap = new HashMap<>();
                    pingBackMap.put("psdetp", "2");
                    pingBackMap.put("xytp", "3");

                    QimoPingbackManager.deliver(3, pingBackMap);
                }

                break;
            }

            case MSG_SEEK: {
                try {
                    if (dmrDevice != null) {
                        // arg1 carries the requested position, which formatTime reads as
                        // milliseconds.
                        int pos = msg.arg1;
                        String time = formatTime(pos);
                        Logger.info(TAG_DLNA, "handleMessage # dlna.seek begin, " + pos + ", " + time);

                        ActionResult r = dmrDevice.seek(time);
                        Logger.info(TAG_DLNA, "handleMessage # dlna.seek done, " + describeResult(r));

                        ok = resultCode(r);
                    } else {
                        Logger.info(TAG_DLNA, "handleMessage # dlna.seek failed, with DMR=null");
                    }

                    if (msg.obj instanceof IQimoResultListener) {
                        ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(ok));
                    }
                } catch (Exception ex) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.seek, catch EXCEPTION: " + ex.toString());

                    if (msg.obj instanceof IQimoResultListener) {
                        ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(-1));
                    }
                }

                break;
            }

            case MSG_SET_VOLUME: {
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.setVolume begin, " + msg.arg1);

                    // arg1 is passed through unchanged; no range check is made here.
                    ActionResult r = dmrDevice.setVolume(msg.arg1);
                    Logger.info(TAG_DLNA, "handleMessage # dlna.setVolume done, " + describeResult(r));

                    ok = resultCode(r);
                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.setVolume failed, with DMR=null");
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(ok));
                }
                break;
            }

            case MSG_GET_VOLUME: {
                // Stays -1 when there is no device or when the returned value is not an integer;
                // Integer.valueOf also throws NumberFormatException for null.
                int volume = -1;
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.setVolume begin");

                    ActionResult r = dmrDevice.getVolume();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.setVolume done, " + describeResult(r));

                    String volumeStr = r.getValue();
                    try {
                        volume = Integer.valueOf(volumeStr);
                    } catch (NumberFormatException ex) {
                        Logger.warn(TAG_DLNA, "handleMessage # dlna.setVolume done, catch EXCEPTION: " + ex.toString());
                    }
                    ok = resultCode(r);
                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.setVolume failed, with DMR=null");
                }
                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionVolumeResult(ok, volume));
                }

                break;
            }

            case MSG_STOP: {
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.stop begin");

                    ActionResult r = dmrDevice.stop();
                    Logger.info(TAG_DLNA, "handleMessage # dlna.stop done, " + describeResult(r));

                    ok = resultCode(r);
                    // A successful stop records state 4, the value parseTransportState uses for
                    // STOPPED.
                    if (r.isSuccess()) {
                        Logger.info(TAG_DLNA, "handleMessage # dlna.stop setCurVideoState=4");
                        qimoService.setVideoState(4);
                    }
                } else {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.stop failed, with DMR=null");
                }

                if (msg.obj instanceof IQimoResultListener) {
                    ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(ok));
                }
                break;
            }

            case MSG_GET_MEDIA_URI:
                if (dmrDevice != null) {
                    Logger.info(TAG_DLNA, "handleMessage # dlna.getMediaUri begin");

                    ActionResult r = dmrDevice.getMediaUri();
                    Logger.infoDetail(TAG_DLNA, "handleMessage # dlna.getMediaUri done, ", describeResult(r));

                    String uri = "";
                    // A failed call leaves the URI empty; the code sent back comes from
                    // checkIconUri rather than from the device result.
                    if (r.isSuccess()) {
                        uri = r.getValue();
                    }
                    ok = qimoService.checkIconUri(uri);

                    // This reply is inside the device check, so without a device the listener gets
                    // no answer for this request.
                    if (msg.obj instanceof IQimoResultListener) {
                        ((IQimoResultListener) msg.obj).onQimoResult(new QimoActionBaseResult(ok));
                    }
                }
                break;

            default: {
                Logger.info(TAG_DLNA, "handleMessage # ??? " + msg);
                // Returning false lets the caller pass unknown messages on to other handling.
                return false;
            }
        }
        return true;
    }

    /**
     * 当前设备是DMR的处理方式
     *
     * @param dev Device
     */
    public void setCurrentDlnaDevice(Device dev) {
        // Only DLNA-type devices get a controller; any other device clears dmrDevice, so later
        // actions answer with the default code.
        int type = QimoService.getDeviceType(dev);
        boolean isDlna = QimoService.isDlnaType(type);
        if (isDlna) {
            dmrDevice = DmrControllerFactory.create(dev);
            Logger.info(TAG_DLNA, "setCurrentDlnaDevice # DMR=" + dmrDevice + ", dev=" + dev);
        } else {
            dmrDevice = null;
            Logger.info(TAG_DLNA, "setCurrentDlnaDevice # is NOT dlna, type=" + type + ", dev=" + dev);
        }
    }




    /**获取DLNA设备位置
     */
    private void sendGetPosition(IQimoResultListener callback) {
        // At most one position query waits in the queue; a duplicate is dropped and its callback
        // is never invoked.
        if (handler.hasMessages(MSG_GET_POSITION)) {
            Logger.info(TAG_DLNA, "getPosition # discard");
        } else {
            Logger.info(TAG_DLNA, "getPosition # ");
            handler.sendMessage(Message.obtain(handler, MSG_GET_POSITION, callback));
        }
    }

    /**获取DLNA设备状态
     */
    private void sendGetState(IQimoResultListener callback) {
        QimoService s = qimoService;
        if (s != null) {
            // The service is notified of every state query, including ones that are then dropped
            // as duplicates.
            s.onStateQuery();
        }
        // Like position queries, a pending state query makes a new one get dropped without a
        // reply.
        if (handler.hasMessages(MSG_GET_STATE)) {
            Logger.info(TAG_DLNA, "getState # discard");
        } else {
            Logger.info(TAG_DLNA, "getState # ");
            handler.sendMessage(Message.obtain(handler, MSG_GET_STATE, callback));
        }
    }

    /**暂停Dlna设备播放
     */
    private void sendPause(IQimoResultListener callback) {
        // Pause, play, seek, volume and stop are not deduplicated; each call queues its own
        // message.
        Logger.info(TAG_DLNA, "pause # ");
        handler.sendMessage(Message.obtain(handler, MSG_PAUSE, callback));
    }

    /** 使Dlna设备 play
     */
    private void sendPlay(IQimoResultListener callback) {
        Logger.info(TAG_DLNA, "play # ");
        handler.sendMessage(Message.obtain(handler, MSG_PLAY, callback));
    }

    /**封装投放的所有参数
     */
    private void sendPushUrl(String url, String title, String rate, String aid, String tid, IQimoResultListener callback) {
        Logger.info(TAG_DLNA, "pushUrl # " + url + ", " + title + ", " + rate);
        // The media fields are written on the caller's thread before queuing, so a state query
        // queued after the push already reports the new media, and durationMs -1 forces a fresh
        // duration fetch.
        mediaUrl = url;
        mediaName = title;
        this.rate = rate;
        durationMs = -1;
        this.aid = aid;
        this.tid = tid;
        PushRequest r = new PushRequest(url, title, aid, tid, callback);
        Message msg = Message.obtain(handler, MSG_PUSH_URL, r);
        handler.sendMessage(msg);
    }

    /**
     * 跳转播放Dlna设备
     */
    private void sendSeek(int pos, IQimoResultListener callback) {
        Logger.info(TAG_DLNA, "seek # " + pos);
        // The position travels in arg1 and the callback in obj.
        Message msg = Message.obtain(handler, MSG_SEEK, pos, -1, callback);
        handler.sendMessage(msg);
    }

    /**
     * 设置Dlna设备音量
     */
    private void sendSetVolume(int vol, IQimoResultListener callback) {
        Logger.info(TAG_DLNA, "setVolume # " + vol);
        Message msg = Message.obtain(handler, MSG_SET_VOLUME, vol, 0, callback);
        handler.sendMessage(msg);
    }

    /**
     * 停止 Dlna 设备播放
     */
    private void sendStop(IQimoResultListener callback) {
        Logger.info(TAG_DLNA, "stop # ");
        // The media fields are cleared as soon as stop is queued, before the renderer has
        // confirmed the stop.
        mediaUrl = "";
        mediaName = "";
        rate = "";
        durationMs = -1;
        handler.sendMessage(Message.obtain(handler, MSG_STOP, callback));
    }




    /**
     * Dlna播放时间转为毫秒数，解析失败返回-1
     */
    private long parseTimeToMs(String timeStr) {
        // 00:02:00
        long result = 0;
        // Fields are folded left to right as result*60+v and truncated at each step, e.g.
        // "00:02:00.5" gives 0, 2, then 120 seconds and so 120000 ms; any non-numeric field
        // returns -1 at once.
        String[] items = timeStr.split(":");
        for (String s : items) {
            try {
                float v = Float.valueOf(s);
                result = (long) (result * 60 + v);
            } catch (Exception ex) {
                Logger.logThrowable(TAG_DLNA, ex);
                return -1;
            }
        }
        return result * 1000;
    }

    /**
     * 从DLNA获取信息，DLNA播放器状态，转为本地Qimo协议能认识的状态
     */
    private int parseTransportState(String action) {
        // Any other value, including null, maps to 0.
        int state = 0;
        if ("PLAYING".equals(action)) {
            state = 1;
        } else if ("PAUSED_PLAYBACK".equals(action)) {
            state = 2;
        } else if ("NO_MEDIA_PRESENT".equals(action)) {
            state = 3;
        } else if ("STOPPED".equals(action)) {
            state = 4;
        } else if ("TRANSITIONING".equals(action)) {
            state = 5;
        }
        Logger.info(TAG_DLNA, "toState # " + action + " -> " + state);

        return state;
    }

    /**
     * 如果要播放的DLNA设备已经退网，则返回错误消息
     */
    private boolean checkDlnaConnected(IQimoResultListener callback) {
        // The callback is used without a null check, so it must not be null when the service is
        // absent or disconnected.
        if (qimoService == null || !qimoService.isConnected()) {
            callback.onQimoResult(new QimoActionStringResult(999999, "Dlna no connected Device!"));
            return false;
        }

        return true;
    }


    /**
     * 功能：投放的组合参数
     */
    class PushRequest {
        String url;
        String title;
        String aid;
        String tid;
        IQimoResultListener callback;

        PushRequest(String url, String title, String aid, String tid, IQimoResultListener cb) {
            this.url = url;
            this.title = title;
            this.aid = aid;
            this.tid = tid;
            callback = cb;
        }
    }

    private int resultCode(ActionResult r) {
        return r.getCode();
    }

    private String formatTime(long milliseconds) {
        // Negative positions are sent as the start of the media.
        if (milliseconds < 0) {
            Logger.warn(TAG_DLNA, "ms2str # " + milliseconds);
            return "00:00:00";
        }

        int len = 3;
        int[] tok = new int[len];
        int secs = (int) (milliseconds / 1000);
        // Fills seconds, minutes, then hours from the right, e.g. 3723000 ms gives 3723 s and
        // "01:02:03"; hours are also taken modulo 60, so 61 hours gives "01:00:00".
        for (int i = len; i > 0; i--) {
            tok[i - 1] = secs % 60;
            secs /= 60;
        }
        return String.format("%02d:%02d:%02d", tok[0], tok[1], tok[2]);
    }

    private String describeResult(ActionResult r) {
        // Builds "success/value", e.g. "true/00:01:00", for the log lines.
        StringBuilder sb = new StringBuilder();
        sb.append(r.isSuccess()).append('/').append(r.getValue());
        return sb.toString();
    }
}
