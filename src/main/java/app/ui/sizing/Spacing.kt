/*
 * Holds four side sizes, each starting as Sizing.ZERO, and exposes them as pixel Ints by
 * truncating each Sizing's computed size. Equality and hashing go through Sizing equality, so two
 * spacings match when every side has the same unit and written number.
 */
package app.ui.sizing

import java.io.Serializable

class Spacing : Serializable {
    private var sizeLeft: Sizing? = Sizing.ZERO
    private var sizeTop: Sizing? = Sizing.ZERO
    private var sizeRight: Sizing? = Sizing.ZERO
    private var sizeBottom: Sizing? = Sizing.ZERO

    /**
     * getAttribute returns the bottom side and getName returns the left side; each truncates
     * toward zero, so 3.7 becomes 3.
     */
    fun getAttribute(): Int {
        return sizeBottom!!.size.toInt()
    }
    fun getName(): Int {
        return sizeLeft!!.size.toInt()
    }

    fun getSizeRight(): Int {
        return sizeRight!!.size.toInt()
    }
    fun getSizeTop(): Int {
        return sizeTop!!.size.toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Spacing

        if (sizeLeft != other.sizeLeft) return false
        if (sizeTop != other.sizeTop) return false
        if (sizeRight != other.sizeRight) return false
        if (sizeBottom != other.sizeBottom) return false

        return true
    }

    /**
     * Combines the four side hashes in left, top, right, bottom order, with 0 standing for a null
     * side.
     */
    override fun hashCode(): Int {
        var result = sizeLeft?.hashCode() ?: 0
        result = 31 * result + (sizeTop?.hashCode() ?: 0)
        result = 31 * result + (sizeRight?.hashCode() ?: 0)
        result = 31 * result + (sizeBottom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Spacing(sizeLeft=$sizeLeft, sizeTop=$sizeTop, sizeRight=$sizeRight, sizeBottom=$sizeBottom)"
    }

    companion object {
        /** 序列化版本号  */
        private const val serialVersionUID = 1L
    }
}
