/*
 * Holds one AI chat response with a default for every field, where createdAt defaults to
 * construction time, and sorts it into categories by comparing msgType with AIRespMsgType values.
 */
package com.velreren.jalronia.model

data class AIResponseBody(
    //当前返回的 msgId
    var msgId:String = "",
    //针对具体哪条消息的回复
    var toMsgId:String = "",
    var msgType: Int  = 0,
    var replyType: Int  = 0,
    var commentId: Long  = 0L,
    var stream: Int  = 0,
    var cardData:List<CardData>? = null,
    /***
     * datetime
     */
    var createdAt: Long = System.currentTimeMillis(),
    var hasTime: Boolean  = false,
    var model: String  = "",
    var msg: String = ""
){
    /**
     * True only for USER_QUESTION_AUDIT_FAILED.
     */
    fun isMessageAuditFailed():Boolean{
        return msgType == AIRespMsgType.USER_QUESTION_AUDIT_FAILED.value
    }

    /**
     * Groups three msgType values (inner exception, AI failure and dialog) as toast warnings.
     */
    fun isToastWarningMsg():Boolean{
        return msgType == AIRespMsgType.INNER_EXCEPTION.value
                || msgType == AIRespMsgType.AI_FAILED.value
                || msgType == AIRespMsgType.DIALOG.value
    }

    /**
     * Audit-failed questions count here too, so such a message also satisfies
     * isMessageAuditFailed.
     */
    fun isUserMessage():Boolean{
        return msgType == AIRespMsgType.USER_QUESTION.value
                || msgType == AIRespMsgType.USER_CANCEL_REPLY.value
                || msgType == AIRespMsgType.USER_CANCEL_QUESTION.value
                || msgType == AIRespMsgType.USER_QUESTION_AUDIT_FAILED.value
    }
}
