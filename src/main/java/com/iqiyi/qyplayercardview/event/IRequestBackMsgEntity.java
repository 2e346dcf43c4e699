/*
 * Groups two payload holders for the outcome of a video content request, one for success and one
 * for failure. Both classes carry a part number, so a listener can tell which request part the
 * result belongs to.
 */
package com.iqiyi.qyplayercardview.event;

import org.velreren.basecard.v3.data.Page;

/**
 * 需要请求数据返回成功的实体类
 */

public interface IRequestBackMsgEntity {
    /**
     * 返回数据解析成功
     */
    final class VideoContentBackSuccess {
        public String aid;
        public String tvid;
        public Page page;          //请求数据成功的结果
        public int part;
        /**
         * Defaults to false unless the producer marks the page as locally sourced.
         */
        public boolean isLocal = false;
    }

    /**
     * 返回数据解析失败
     */
    final class VideoContentBackFail {
        public int code;        //返回错误码
        public Object detail;   //返回数据
        public int part;
    }
}
