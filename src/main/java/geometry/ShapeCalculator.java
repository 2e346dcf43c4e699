package geometry;

/**
 * All four sizes must be positive; the documented 1.1 result marks input that breaks that rule.
 */
public interface ShapeCalculator {
    /**
     * 计算指定角度下的比例
     * @param angleInDegrees 旋转角度（度）
     * @return 计算结果，若输入不合法返回1.1
     */
    float computeRatio(float angleInDegrees, float boundW, float boundH, float rectW, float rectH);
}
