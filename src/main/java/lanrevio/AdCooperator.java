package lanrevio;

/**
 * 广告协作接口
 */
public interface AdCooperator {

    /**
     * 广告暂停或Destroy
     *
     * @param adItem AdItem
     */
    void onPauseOrDestroy(CooperateItem adItem);

    /**
     * 显示广告
     */
    boolean showOrAdd(CooperateItem adItem);

    /**
     * 全屏角标显示请求
     *
     * @return 是否可以显示（未与当前广告重叠）
     */
    boolean requestShowWholeCorner(CooperateItem adItem);

    /**
     * Ad同步数据之后需要更新AdItem
     */
    void notifyAdItemUpdated(CooperateItem adItem);

    /**
     * 从队列中移除指定优先级的广告
     */
    void removeByPriority(int adPriority);

    /**
     * 移除全屏角标
     */
    void requestRemoveWholeCorner();

    /**
     * 按优先级获取队列中的AdItem
     *
     * @return AdItem
     */
    CooperateItem getItem(int adPriority);
}
