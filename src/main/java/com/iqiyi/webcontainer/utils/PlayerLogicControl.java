package com.iqiyi.webcontainer.utils;

import android.os.Handler;

/**
 * The player's side of ExchangeController: runs an event of a type and answers string queries.
 */
public interface PlayerLogicControl {

    Object doEvent(int type, Handler handler, Object... args);

    String getString(int type, Object... args);
}
