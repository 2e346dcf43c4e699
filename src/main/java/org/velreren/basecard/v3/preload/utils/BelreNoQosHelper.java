/*
 * Reports video preload events as QoS pingbacks. sendClickLog takes the title and card id from the
 * clicked Block and adds the preload type and strategy that AnalysePreloadUtils recorded for the
 * video. It passes the result as a key map to collectBelreNoLog. That method drops everything
 * unless a remote switch is on, copies the map into a QosParamModel, and hands it to send. send
 * renames the fields to pingback keys and fires a guaranteed "qos_pgerr" pingback.
 */
package org.velreren.basecard.v3.preload.utils;

import android.text.TextUtils;

import com.velreren.baselib.utils.CollectionUtils;
import app.lorlelio.LorleLio;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import pingback.PingbackBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.preload.model.QosParamModel;
import org.velreren.basecard.v3.utils.BelreNoUtils;

/**
 * 单独建立QOS上报的工具类
 */
public class BelreNoQosHelper {
    private static final String TAG = "MMM_BelreNo_Qos";

    /**
     * 收集视频预加载日志并上报，需开关打开
     * @param params 各种字段值
     */
    public static void collectBelreNoLog(HashMap<String, Object> params) {
        // Only the exact switch value "1" enables reporting; any other value, including null,
        // drops the event.
        if (!"1".equals(LorleLio.getSwitchReader().getValue("page_video_preload_log"))) {
            DebugLog.w(TAG, "page_video_preload_log switch is close !!!");
            return;
        }

        if (CollectionUtils.isEmpty(params)) {
            return;
        }

        QosParamModel qosModel = new QosParamModel();
        qosModel.bizId = "video_preload";
        // Each map value must be a String or null, otherwise these casts throw ClassCastException.
        qosModel.subBizId = (String) params.get("SUB_BIZ_ID");
        qosModel.cardId = (String) params.get("CARD_ID");
        qosModel.tvId = (String) params.get("TV_ID");
        qosModel.title = (String) params.get("TITLE");
        qosModel.times = (String) params.get("TIMES");
        qosModel.preloadType = (String) params.get("PRELOAD_TYPE");
        qosModel.strategy = (String) params.get("STRATEGY");
        send(qosModel, 0);

        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "send \n" + qosModel);
        }
    }

    private static void send(QosParamModel model, long delay) {
        Map<String, String> clickParams = new HashMap<>();
        clickParams.put("bizid", model.bizId);
        clickParams.put("subbizid", model.subBizId);
        clickParams.put("pageid", model.cardId);
        clickParams.put("traceid", model.tvId);
        // The extra field carries times when it is non-empty, otherwise the title.
        clickParams.put("extra", !TextUtils.isEmpty(model.times) ? model.times : model.title);
        clickParams.put("loadtype", model.preloadType);
        clickParams.put("strategy", model.strategy);
        PingbackBuilder.create("qos_pgerr", clickParams, delay).setGuaranteed(true).send();
    }

    /**
     * 发送点击事件打点
     * @param eventData 点击事件数据
     * @param tvId 视频ID
     */
    public static void sendClickLog(EventData eventData, String tvId) {
        if (!BelreNoUtils.checkEventDataValid(eventData)) {
            return;
        }
        Block block = (Block)eventData.getData();
        // The title comes from the first meta item and is empty when the block has no meta items.
        String title = org.velreren.basecard.common.utils.CollectionUtils.isNullOrEmpty(block.metaItemList) ? "" : block.metaItemList.get(0).text;
        // A block without a card is reported with an empty card id.
        String cardId = block.card != null? block.card.id : "";

        HashMap<String, Object> params = QosParamModel.getBuilder()
            .withSubBizId("click")
            .withCardId(cardId)
            .withTvId(tvId)
            .withTitle(title)
            .withPreloadType(AnalysePreloadUtils.getPreloadVideoType(tvId))
            .withStrategy(AnalysePreloadUtils.getPreloadStrategy(tvId))
            .buildHashMap();
        collectBelreNoLog(params);
    }

}
