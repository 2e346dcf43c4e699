/*
 * Answers the player's traffic questions by fetching the "traffic" module from ModuleManager
 * inside each method and forwarding the call, so no module reference or other state is kept
 * between calls. Two answers come from local storage instead: isLongVideoNewLayerRules reads a
 * value from the player's shared preferences, and isTrafficSensitive reads a flag through
 * SharedPreferencesFactory. isTrafficPluginRunning asks the "plugincenter" module instead.
 * jumpToTrafficLittleProgram is the one method that builds something: it resolves an app key,
 * fills in a default order URL, packs the target into a JSON request and starts it through
 * ActivityRouter.
 */
package player.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Traffic API Adapter
 */
public class PlayerTrafficAdapter implements IPlayerTraffic {

    /**
     * 根据 source 分别设置不同的小程序appKey，取不到时使用默认值
     * @param context 入口来源
     */
    private static String resolveLittleProgramId(String context) {
        // TextUtils.isEmpty is true for both null and an empty string, so either result from the
        // module falls back to the fixed key.
        String appKey = ModuleManager.getModule("traffic", ITrafficApi.class).getLittleProgramId(context);
        if (TextUtils.isEmpty(appKey)) {
            appKey = "LITTLE_PROGRAM_APP_KEY_PLACEHOLDER";
        }
        return appKey;
    }

    @Override
    public int getPlayerVVStat() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayerVVStat();
    }

    /**
     * 免流是否可用
     */
    @Override
    public boolean isFlowAvailable() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
    }

    /**
     * 是否展示播放器订购入口
     */
    @Override
    public boolean isFlowAvailableFunctionOpen() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isShowOrderEntryForPlayer();
    }

    /**
     * 校验是否支持直播免流量
     */
    @Override
    public boolean supportLivePlay() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).supportLivePlay();
    }

    /**
     * 流量播放错误提示
     */
    @Override
    public String getPlayErrorToast() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayErrorToast();
    }

    /**
     * 使用流量播放提示
     */
    @Override
    public String getPlayNormalToast() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayNormalToast();
    }

    @Override
    public String getTrafficSwitchFlowPromotionTextUrl() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficSwitchFlowPromotionTextUrl();
    }

    @Override
    public boolean isLongVideoNewLayerRules() {
        String supernatantAb = SharedPrefUtil.getStringFromSp(QyContext.getAppContext(), "player_sdk_net_flow_supernatant",
                "-1", "qy_media_player_sp");
        // Only the stored values "1" and "2" turn the rules on. The default "-1", used when
        // nothing is stored, gives false, as does any other value.
        if ("1".equals(supernatantAb) || "2".equals(supernatantAb)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 流量播放不支持此player type提示
     */
    public String getPlayNotSupportToast() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayNotSupportToast();
    }

    /**
     * 校验运营商流量是否充足
     */
    public boolean isTrafficLeft() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isTrafficLeft();
    }

    /**
     * 当前订购的运营商是否可用
     */
    public OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getCurrentOperatorFlowAvailable();
    }

    /**
     * 是否展示免费流量按钮
     */
    @Override
    public boolean isFullScreenShowFreeNetButtonView() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isFullScreenShowFreeNetButtonView();
    }

    /**
     * 移动网络免流是否可用
     */
    @Override
    public boolean isOpenMobileFreeNetData() {
        // This is the same check as isFlowAvailable, since both report isZalmeLioValid.
        return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
    }

    /**
     * 播放器顶部流量tips下发节点
     */
    @Override
    public String getPlayerTopTipsNode() {
        String node = "";
        ITrafficApi module = ModuleManager.getModule("traffic", ITrafficApi.class);
        // If the loaded module's implementation lacks getPlayerTopTipsNode, the call throws
        // AbstractMethodError. It is caught here, so the method returns the empty string instead
        // of failing.
        try {
            node =  module.getPlayerTopTipsNode();
        } catch (AbstractMethodError e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * 播放器的 tf_status 值
     */
    @Override
    public String getTfStatus() {
        // Passes the fixed scene "player", so the module returns the player's value.
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTfStatus("player");
    }

    /**
     * 运营商投递值
     */
    @Override
    public String getOperatorPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getOperator();
    }

    /**
     * 获取流量信息。
     * 注意：朋友们！如果下述不满足你的需求，就用{@link #getFlowJumpInfo(boolean, String, String)}来代替吧
     * @param isVip 是否是vip
     * @param memo  来源
     * @deprecated 不建议使用，使用更灵活的 {@link #getFlowJumpInfo(boolean, String, String)}
     */
    @Deprecated
    @Override
    public String getPlayBuyNetWords(boolean isVip, String memo) {
        // Passes an empty position, so the module receives a Bundle with pos set to an empty
        // string.
        return getFlowJumpInfo(isVip, memo, "");
    }

    /**
     * 获取接取信息
     */
    @Override
    public String getFlowJumpInfo(boolean isVip, String src, String pos) {
        // The three arguments travel to the module as Bundle entries under the keys isVip, src and
        // pos, and the text returned by getJumpText is passed back unchanged.
        ITrafficApi module = ModuleManager.getModule("traffic", ITrafficApi.class);
        Bundle params = new Bundle();
        params.putBoolean("isVip", isVip);
        params.putString("src", src);
        // 文案位置
        params.putString("pos", pos);
        return module.getJumpText(params);
    }

    @Override
    public String getRecommendProductsJson() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getRecommendProductsJson();
    }

    @Override
    public String getFreeVipProductJson() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getFreeVipProductJson();
    }

    @Override
    public String getFakeIdPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getFakeId();
    }

    /**
     * 自动登录投递值
     */
    @Override
    public int getInitLoginPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getInitLoginPingbackValue();
    }

    @Override
    public String getDeliverTrafficType() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getDeliverTrafficType();
    }

    /**
     * 获取播放器流量订购页地址
     * @param memo 来源
     */
    @Deprecated
    @Override
    public String getFlowOrderPageUrlForPlayer(String memo) {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficOrderPageUrlForPlayer(memo);
    }

    /**
     * 获取播放器流量参数
     * @param isLogin 未使用
     */
    @Override
    public String getTrafficParamsForPlayer(boolean isLogin) {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficParamsForPlayer();
    }

    /**
     * 流量敏感用户标识
     */
    @Override
    public boolean isTrafficSensitive() {
        // When the flag has never been stored, the user is treated as traffic sensitive, since the
        // default is true.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "trafficSensitive", true);
    }

    /**
     * Unlike isFlowAvailable and isOpenMobileFreeNetData, this asks the module's player-specific
     * check, isZalmeLioValidActuallyForPlayer.
     */
    @Override
    public boolean isMobileFlowAvailable() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValidActuallyForPlayer();
    }

    /**
     * 检测流量插件是否在启动状态
     */
    @Override
    public boolean isTrafficPluginRunning() {
        boolean result = false;

        IPluginCenterApi module = ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
        // A missing plugin center module yields false rather than an exception.
        if (null != module) {
            result = module.isPluginRunning("com.velreren.traffic");
        }
        return result;
    }

    /**
     * 通知流量插件某个地方流量不足了
     */
    @Override
    public void notifyTrafficLeftOver() {
        // The Bundle always reports isLeft as false with player as the source, so the module is
        // told that traffic has run out, not that some remains.
        final Bundle params = new Bundle();
        params.putBoolean("isLeft", false);
        params.putString("from", "player");
        // ToDo:获取当前运营商
        params.putString("operator", "cucc");
        ITrafficApi module = ModuleManager.getModule("traffic", ITrafficApi.class);
        module.notifyTrafficLeft(params);

        DebugLog.d("PLAY_SDK_TRAFFIC", " player  notifyTrafficLeftOver ");
    }

    /**
     * 跳转至流量小程序。
     * @param context
     * @param url            开通流量链接地址，为空时使用播放器订购页
     * @param descriptionStr 入口来源
     */
    @Override
    public void jumpToTrafficLittleProgram(Context context, String url, String descriptionStr) {
        // The app key is resolved from descriptionStr before the URL default is applied. An empty
        // or null url is replaced by the player order page for source "player".
        String appkey = resolveLittleProgramId(descriptionStr);
        if (TextUtils.isEmpty(url)) {
            url = getFlowOrderPageUrlForPlayer("player");
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("SettingFlow", "jumpToTrafficLittleProgram: appkey=" + appkey + "; url=" + url);
        }
        try {
            //传参
            String s3 = appkey;
            String s4 = descriptionStr;
            // Two entry points get fixed source tags: full_ply maps to bokonglan2 and full_data,
            // and half_ply maps to order_vplay for both. Any other source keeps s3 as the app key
            // and s4 as descriptionStr itself.
            if (TextUtils.equals("full_ply", descriptionStr)) {
                s3 = "bokonglan2";
                s4 = "full_data";
            } else if (TextUtils.equals("half_ply", descriptionStr)) {
                s3 = "order_vplay";
                s4 = "order_vplay";
            }
            // The app key, not s3, goes into the path. The target URL is form-encoded so it stays
            // a single query value; for example "a b?x=1" becomes "a+b%3Fx%3D1".
            String swanurl = "iqiyi://swan/" + appkey + "?page=" + URLEncoder.encode(url, "UTF-8");
            JSONObject obj = new JSONObject();
            JSONObject o1 = new JSONObject();
            // The parameters form one string of key=value pairs joined by semicolons. That string
            // is nested in an inner JSON object with its own sub id, which the outer object wraps
            // with the biz id and plugin name.
            String sws = "SWANUrl=" + swanurl + ";SWANSource=" + descriptionStr + ";SWAN_AddList=0;SWANSource_s3=" + s3 + ";SWANSource_s4=" + s4;
            o1.put("biz_params", sws);
            o1.put("biz_sub_id", "901");
            obj.put("biz_id", "311");
            obj.put("biz_params", o1);
            obj.put("biz_plugin", "qiyibase");
            DebugLog.d("SettingFlow", "jumpToLittleProgram: ", obj.toString());
            ActivityRouter.getInstance().start(context, obj.toString());
        } catch (UnsupportedEncodingException e) {
            // Encoding or JSON failures are only logged, and in that case the router is never
            // started, so no jump happens.
            ExceptionUtils.printStackTrace(e);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

    }

}
