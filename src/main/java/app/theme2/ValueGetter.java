package app.theme2;

/**
 * 获取值的抽象interface
 * @param <T> 对应数据类型
 */
public interface ValueGetter<T> {
    /**
     * 返回指定数据类型的值
     * @return T类型
     */
    T get();
}
