/*
 * Holds the settings for one splash transition: the material url, the durations, the fly angles,
 * and the x/y scales for the start and end. As a data class, its equality, hashCode and copy use
 * all ten constructor values. The values are private, so the getters below are the only way to
 * read them.
 */
package splash2

data class TransitionAnimData(private val transitionUrl: String?, // 素材url
                                   private val flyDuration: Long, // 飞出时长
                                   private val xSrcScale: Float,
                                   private val ySrcScale: Float,
                                   private val flyOutAngle: Int, // 飞出视角
                                   private val disappearRTime: Int, // 闪现时长
                                   private val disappearDuration: Long, // 消失时长
                                   private val flyInAngle: Int, // 飞入视角
                                   private val xDestScale: Float,
                                   private val yDestScale: Float
) {
    fun getDisappearDuration(): Long {
        return disappearDuration
    }

    fun getDisappearRTime(): Int {
        return disappearRTime
    }

    /**
     * The dialog also uses this value as the length of the root fade during fly-out.
     */
    fun getFlyDuration(): Long {
        return flyDuration
    }

    fun getFlyInAngle(): Int {
        return flyInAngle
    }

    fun getFlyOutAngle(): Int {
        return flyOutAngle
    }

    fun getTransitionUrl(): String? {
        return transitionUrl
    }

    fun getXDestScale(): Float {
        return xDestScale
    }

    fun getXSrcScale(): Float {
        return xSrcScale
    }

    fun getYDestScale(): Float {
        return yDestScale
    }

    fun getYSrcScale(): Float {
        return ySrcScale
    }

}
