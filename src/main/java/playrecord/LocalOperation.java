package playrecord;

/**
 * 本地操作类型枚举类
 */
public enum LocalOperation {
    /**
     * 添加记录
     */
    ADD,
    /**
     * 删除记录
     */
    DELETE,
    /**
     * 更新记录
     */
    UPDATE,
    /**
     * 查询记录
     */
    QUERY
}
