/*
 * Declares the operations a danmaku presenter offers: seeking, pausing, adding items or lists,
 * forwarding play events, and exposing its engine context.
 */
package app.danmaku3;

import app.danmaku.cache.AppContext;

import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;

public interface DanmakuPresenter{

	void setEventListener(BaseDanmaku danmaku);

	void seekTo(Long positionMs);

	boolean isPaused();

	void onPlayEvent(boolean start,DanmakuList list);

	void addDanmaku(DanmakuList list);

	AppContext getPlayer();

	void pause();
}
