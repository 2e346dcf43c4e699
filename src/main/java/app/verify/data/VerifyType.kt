/*
 * Pairs a verification method's type number with its label, one for each auth_list entry. Equality
 * and hashing compare both fields and accept nulls.
 */
package app.verify.data

data class VerifyType (val type:Int?,val label: String?){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyType) return false

        if (type != other.type) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (label?.hashCode() ?: 0)
        return result
    }

}
