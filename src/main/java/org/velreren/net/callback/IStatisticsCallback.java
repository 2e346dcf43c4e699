package org.velreren.net.callback;

import app.net.callback.HttpErrorListener;

/**
 * Told of every failed request, for error statistics (HttpManager.Builder.statisticsCallback).
 */
public interface IStatisticsCallback extends HttpErrorListener {
}
