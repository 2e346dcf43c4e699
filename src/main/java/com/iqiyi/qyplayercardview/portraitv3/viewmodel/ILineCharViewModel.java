package com.iqiyi.qyplayercardview.portraitv3.viewmodel;

import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;

/**
 * Chart view model: onDataReady hands over backend data, and switchChartData picks which series
 * and day range to show.
 */
public interface ILineCharViewModel {
    /**
     * @param heatData 后台返回的折线图数据
     */
    void onDataReady(PlayerHeatResult heatData);

    /**
     * @param dataType {@link LineChartViewModel#DATA_TYPE_HEAT}、{@link LineChartViewModel#DATA_TYPE_PLAY_INDEX}、{@link LineChartViewModel#DATA_TYPE_SEASON_PLAY_INDEX}
     * @param dataRange {@link LineChartViewModel#DATA_RANGE_SEVEN_DAYS}、{@link LineChartViewModel#DATA_RANGE_THIRTY_DAYS}、{@link LineChartViewModel#DATA_RANGE_ALL_DAYS}
     */
    void switchChartData(int dataType, int dataRange);
}
