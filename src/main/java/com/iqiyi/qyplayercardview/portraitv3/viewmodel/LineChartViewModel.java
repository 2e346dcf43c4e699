/*
 * Turns heat and play-index series into the data, x-axis labels and y-axis scale of a
 * LineChartView. onDataReady only stores a result, and switchChartData records the chosen type and
 * range and then redraws through parseHeatData. parseHeatData picks a list from the result, and
 * parseChartData keeps the last 7 or 30 entries before building both axes and passing the entries
 * to the view. The label formatter reads mCurDataRange at format time, so labels follow the latest
 * selection.
 */
package com.iqiyi.qyplayercardview.portraitv3.viewmodel;

import android.text.TextUtils;

import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;
import com.iqiyi.qyplayercardview.util.Utils;
import com.iqiyi.qyplayercardview.view.chart.LineChartView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.velreren.android.corejar.debug.DebugLog;

public class LineChartViewModel implements ILineCharViewModel {
    private static final String TAG = "LineChartViewModel";

    public static final int DATA_TYPE_HEAT = 0;
    public static final int DATA_TYPE_PLAY_INDEX = 1;
    public static final int DATA_TYPE_SEASON_PLAY_INDEX = 2;

    public static final int DATA_RANGE_SEVEN_DAYS = 7;
    public static final int DATA_RANGE_THIRTY_DAYS = 30;
    /**
     * Compared only for equality; it selects the "all" lists, no trimming, and monthly x labels.
     */
    public static final int DATA_RANGE_ALL_DAYS = Integer.MAX_VALUE;

    /**
     * Matches the "yyyy-MM-dd" form that the month key and the label formatter cut with substring.
     */
    private static final int DATE_STRING_LENGTH = 10;

    private static final int DEFAULT_X_AXIS_SCALE_NUM = 5;
    private static final int DEFAULT_Y_AXIS_SCALE_NUM = 5;

    private LineChartView mCharView;

    private int mCurDataType;
    private int mCurDataRange;

    private PlayerHeatResult mHeatData;
    /**
     * Set by onDataReady so that the next switchChartData redraws even when the selection is
     * unchanged.
     */
    private boolean mDataChanged;

    public LineChartViewModel(LineChartView charView) {
        mCharView = charView;
    }

    /**
     * Only stores the data. Nothing is drawn until switchChartData is called again.
     */
    @Override
    public void onDataReady(PlayerHeatResult heatData) {
        mHeatData = heatData;
        mDataChanged = true;
    }

    @Override
    public void switchChartData(int dataType, int dataRange) {
        // Repeating the current selection does nothing, unless new data has arrived since. The
        // selection is recorded before parsing, so a parse that draws nothing still counts.
        if (!mDataChanged && mCurDataType == dataType && mCurDataRange == dataRange) {
            return;
        }
        mDataChanged = false;
        mCurDataType = dataType;
        mCurDataRange = dataRange;
        parseHeatData(dataType, dataRange);
    }

    private void parseHeatData(int dataType, int dataRange) {
        if (null == mCharView || null == mHeatData) {
            return;
        }

        List<PlayerHeatResult.Entry> list = null;
        if (dataType == DATA_TYPE_HEAT) {
            // Every range other than ALL_DAYS, including 7 and 30, reads the "nearly" list, which
            // parseChartData then trims.
            list = dataRange == DATA_RANGE_ALL_DAYS ? mHeatData.getAllHotList() : mHeatData.getNearlyHotList();
        } else if (dataType == DATA_TYPE_PLAY_INDEX) {
            list = dataRange == DATA_RANGE_ALL_DAYS ? mHeatData.getAllPlayIndexList() : mHeatData.getNearlyPlayIndexList();
        } else if (dataType == DATA_TYPE_SEASON_PLAY_INDEX) {
            list = dataRange == DATA_RANGE_ALL_DAYS ? mHeatData.getSeasonAllPlayIndexList() : mHeatData.getSeasonNearlyPlayIndexList();
        }  else {
            // An unknown type draws nothing, but switchChartData has already recorded it as the
            // current selection.
            return;
        }
        
        parseChartData(list, dataRange);
    }

    private void parseChartData(List<PlayerHeatResult.Entry> entryList, int dataRange) {
        if (null == entryList || entryList.isEmpty()) {
            return;
        }

        // A list shorter than the range draws nothing and leaves the chart as it was. For example,
        // 40 entries with the 30-day range become subList(10, 40), which keeps indices 10 through
        // 39.
        if (dataRange == DATA_RANGE_SEVEN_DAYS) {
            if (entryList.size() < 7) {
                return;
            }
            entryList = entryList.subList(entryList.size() - 7, entryList.size());
        } else if (dataRange == DATA_RANGE_THIRTY_DAYS) {
            if (entryList.size() < 30) {
                return;
            }
            entryList = entryList.subList(entryList.size() - 30, entryList.size());
        }

        parseChartXAxisData(entryList, dataRange);
        parseChartYAxisData(entryList, dataRange);
        mCharView.setCharData(entryList);
    }

    private void parseChartXAxisData(List<PlayerHeatResult.Entry> entryList, int dataRange) {
        //x轴刻度
        List<String> xAxisList = new ArrayList<String>();
        if (dataRange == DATA_RANGE_SEVEN_DAYS) {
            for (int i = 0; i < entryList.size(); i++) {
                PlayerHeatResult.Entry entry = entryList.get(i);
                if (null == entry) {
                    continue;
                }

                String dateStr = entry.getDate();
                if (!TextUtils.isEmpty(dateStr)) {
                    xAxisList.add(dateStr);
                }
            }
        } else if (dataRange == DATA_RANGE_THIRTY_DAYS) {
            // Here the list always holds 30 entries, so the step is 30 / 5 = 6 and the labels come
            // from indices 0, 6, 12, 18 and 24.
            int tmpStep = entryList.size() / DEFAULT_X_AXIS_SCALE_NUM;
            for (int i = 0; i < entryList.size(); i += tmpStep) {
                PlayerHeatResult.Entry entry = entryList.get(i);
                if (null == entry) {
                    continue;
                }

                String dateStr = entry.getDate();
                if (!TextUtils.isEmpty(dateStr)) {
                    xAxisList.add(dateStr);
                }
            }
        } else if (dataRange == DATA_RANGE_ALL_DAYS) {
            // TreeMap orders the fixed-width "yyyy-MM" keys as text, which puts them in calendar
            // order; each month keeps its dates in list order.
            TreeMap<String, List<String>> monthMap = new TreeMap<String, List<String>>();
            for (int i = 0; i < entryList.size(); i++) {
                PlayerHeatResult.Entry entry = entryList.get(i);
                if (null == entry) {
                    continue;
                }
                String dateStr = entry.getDate();
                if (TextUtils.isEmpty(dateStr) || dateStr.length() != DATE_STRING_LENGTH) {
                    continue;
                }

                // Dates that are empty or not 10 characters long were skipped above, so
                // substring(0, 7) is within bounds.
                String keyStr = dateStr.substring(0, 7);//"yyyy-MM"
                List<String> list = monthMap.get(keyStr);
                if (list == null) {
                    list = new ArrayList<String>();
                }

                list.add(dateStr);
                monthMap.put(keyStr, list);
            }

            // The loop labels every (k+1)th month, starting from month k+1, with that month's
            // first date. With 12 months, k = 2 and months 3, 6, 9 and 12 are labelled; with fewer
            // than 5 months, k = 0 and every month gets a label.
            int k = monthMap.size() / DEFAULT_X_AXIS_SCALE_NUM, loop = 0;
            Iterator iter = monthMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                if (loop++ == k) {
                    xAxisList.add(monthMap.get(key).get(0));//返回月份信息
                    loop = 0;
                }
            }
        }

        //设置x轴刻度及刻度文案
        mCharView.setXAxisData(xAxisList, new LineChartView.LabelFormatter() {
            @Override
            public String formatLabel(String scale) {
                // Turns "yyyy-MM-dd" into "yyyy/MM" for the all-days range and into "MM/dd"
                // otherwise.
                String str = mCurDataRange == DATA_RANGE_ALL_DAYS ? scale.substring(0, 7) : scale.substring(5);//"yyyy-MM" or "MM-dd"
                return str.replaceAll("-", "/");
            }

            @Override
            public int getLabelOffset(int index) {
                return 1;
            }
        });
    }

    private void parseChartYAxisData(List<PlayerHeatResult.Entry> entryList, int dataRange) {
        int[] dataArray = new int[entryList.size()];
        for (int i = 0; i < entryList.size(); i++) {
            dataArray[i] = Integer.valueOf(entryList.get(i).getValue());
        }

        //获取数据中的最小值和最大值
        int min = dataArray[0];
        // parseChartData returns early on an empty list, so dataArray[0] always exists here.
        int max = dataArray[0];
        for (int i = 0; i < dataArray.length; i++) {
            if (dataArray[i] < min) {
                min = dataArray[i];
            }
            if (dataArray[i] > max) {
                max = dataArray[i];
            }
        }
        DebugLog.i(TAG, "min=", min, ", max=", max);

        int yAxisStartValue = 0;
        int yAxisInterval = 0;
        //分情况讨论：
        /*
         * 1. 最大值max和最小值min相同；
         * 2. 最大值max和最小值min差值较小(这里讨论差值小于DEFAULT_Y_AXIS_SCALE_NUM的情况)；
         * 3. 最大值max和最小值min差值较大；
         */
        if (max == min) {
            // If every value is the same, the axis starts at 0 and the interval equals that value;
            // for example, all values 40 give start 0 and interval 40.
            yAxisInterval = max;
        } else if ((max - min) < DEFAULT_Y_AXIS_SCALE_NUM) {
            // A spread smaller than 5 uses a step of 1, with the start derived from min through
            // Utils.roundDigit with the flag false.
            yAxisInterval = 1;
            yAxisStartValue = Utils.roundDigit(min, yAxisInterval, false);
        } else {
            // The spread is split into 5 steps and rounded up; for example, min 100 and max 1234
            // give ceil(1134 / 5.0) = 227. That step is then rounded by Utils.roundDigit at its
            // own digit count, and the start is min rounded at the smaller of the two digit
            // counts.
            yAxisInterval = (int) Math.ceil((max - min) / (DEFAULT_Y_AXIS_SCALE_NUM * 1.0f));
            int digitNum = Utils.getDigitNum(yAxisInterval);
            yAxisInterval = Utils.roundDigit(yAxisInterval, digitNum, true);
            int index = Utils.getDigitNum(yAxisInterval) > Utils.getDigitNum(min) ? Utils.getDigitNum(min) : Utils.getDigitNum(yAxisInterval);
            yAxisStartValue = Utils.roundDigit(min, index, false);
        }

        //设置y轴刻度
        mCharView.setYAxisData(yAxisStartValue, yAxisInterval, max, DEFAULT_Y_AXIS_SCALE_NUM, null);
    }
}
