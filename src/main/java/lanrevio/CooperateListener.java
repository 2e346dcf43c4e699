package lanrevio;

// 广告回调接口
public interface CooperateListener {
    /**
     * 重新显示广告接口
     *
     * @return 能否正常显示
     */
    boolean show();

    /**
     * 隐藏广告
     */
    void hide();

    /**
     * 刷新全屏角标的状态
     *
     * @param canShow    能否显示
     * @param isObscured 当前是否有其他广告在显示
     */
    void updateWholeCornerState(boolean canShow, boolean isObscured);
}
