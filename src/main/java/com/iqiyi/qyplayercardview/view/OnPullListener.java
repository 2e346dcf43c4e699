/*
 * Callbacks for the stages of a pull-to-refresh gesture on a view.
 */
package com.iqiyi.qyplayercardview.view;

import android.view.View;

/**
 * 下拉刷新监听器
 */
public interface OnPullListener {
    void onPulling(View v);

    void onCanRefreshing(View v);

    void onRefreshing(View v);
}
