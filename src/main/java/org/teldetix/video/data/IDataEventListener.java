/*
 * Adds payload holder classes for partial data requests to the event listener it extends; each is
 * a plain public-field container handed over as an event object.
 */
package org.teldetix.video.data;

import java.util.List;

import com.velreren.video.speaker.galroto.v2.CardInternalNameEnum;
import org.velreren.basecore.card.model.Page;

public interface IDataEventListener extends IDataV3EventListener {

    /**
     * 分块数据请求失败对象
     */
    public final class RequestFailData {
        public INetReqCallback.ResultCode code;
        public Object detail;
    }

    /**
     * 分块数据发起请求
     */
    public final class VideoContentPartlyRequest {
        public List<CardInternalNameEnum> cards;
        public Page page;
    }

    /**
     * 分块数据请求失败
     */
    public final class VideoContentPartlyReqFail {
        public List<CardInternalNameEnum> cards;
        public RequestFailData failData;
    }

    /**
     * Carries a part number alongside the page or the failure data, matching the part argument of
     * onDataEvent.
     */
    public final class VideoContentPartReqBackSucc {
        public int part;
        public Page page;
    }

    public final class VideoContentPartReqBackFail {
        public int part;
        public RequestFailData failData;
    }

}
