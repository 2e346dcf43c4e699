/*
 * Carries the account identity for a second verification step, plus a title, tips, a reason and
 * the allowed methods filled from the server response. reason stays -1 until it is set.
 */
package app.verify.data

/**
 * 二次验证数据
 */
class VerifyData (

        //uid
        val uid: String?,
        //uid_enc
        val uidEnc: String?,
        //phone
        val  phone:String?
){

    //auth_list
    var authList:ArrayList<VerifyType>?=null

    /*========================= 以下服务端返回 ========================*/

    //title
    var title=""

    //tip
    var tip=""

    //third_login_tip
    var thirdLoginTip=""

    //reason
    var reason=-1

    /**
     * Only uid, uidEnc and phone are compared, so instances that differ in title, tips, reason or
     * authList are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyData) return false
        if (uid != other.uid) return false
        if (uidEnc != other.uidEnc) return false
        if ( phone !=other.phone) return false
        return true
    }

    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (uidEnc?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PsdkLoginSecondVerifyBean(uid=$uid, uidEnc=$uidEnc, phone=$phone)"
    }

}
