package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * 获取Token相关Payload
 */
public class TokenResult implements Serializable {

    /**
     * 处理获取token请求时出错的错误码。
     */
    public int errorCode;

    /**
     * 处理获取token请求时出错的原因。
     */
    public String errorMsg;

    /**
     * 返回的token
     */
    public String token;

}
