package com.velreren.qyui.style

import androidx.annotation.Keep
import java.io.Serializable

abstract class AbsStyle<T : Any> : Serializable {

    private var attribute: T? = null

    private var name: String = ""
    /**
     * 样式在CSS中的值
     */
    private var cssValueText: String = ""

    /** Sets the css name, the text of the value and the value read from it. */
    protected fun setStyle(name: String, cssValueText: String, attribute: T?) {
        this.name = name
        this.cssValueText = cssValueText
        this.attribute = attribute
    }

    /** False when the value could not be read. */
    open fun valid(): Boolean = attribute != null

    @Keep
    class StyleParserException(message: String) : IllegalArgumentException(message)

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes must match exactly, so a subclass never equals its parent or a sibling class.
        if (other == null || javaClass != other.javaClass) return false

        other as AbsStyle<*>

        if (name != other.name) return false
        // A side with no attribute set yet only equals another side with none.
        if (attribute != other.attribute) return false

        return true
    }

    /**
     * This throws NullPointerException until an attribute is set.
     */
    fun getAttribute(): T {
        return attribute!!
    }

    open fun getName(): String {
        return name
    }


    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (attribute?.hashCode() ?: 0)
        return result
    }
    /**
     * This reads the field directly, so it prints null instead of throwing before an attribute is
     * set.
     */
    override fun toString(): String {
        return "AbsStyle{" +
                "name='" + name + '\'' +
                ", mAttribute=" + attribute +
                ", mCssValueText='" + cssValueText + '\'' +
                '}'
    }
}
