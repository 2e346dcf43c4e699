/*
 * Animates a SeekBar thumb through drawable frames by posting delayed messages to itself 60 ms
 * apart. Messages with what 0 step arg1 upward from 1 to 5 and end on a final thumb, while what 1
 * steps arg1 down from 4 to 0 and ends on the ball thumb. Each frame reads mIsLand again to choose
 * landscape or vertical drawables, looked up by name through the global player context. A caller
 * starts a sequence by sending the first message of either direction.
 */
package org.teldetix.video.tools;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerResourcesTool;

public class SeekBarHandler extends Handler {
	/**
	 * Held weakly so queued frames do not keep a destroyed seek bar alive. Once the bar is
	 * cleared, or was never set, each message is dropped and the sequence stops.
	 */
	WeakReference<SeekBar> seekBarReference = null;
	private boolean mIsLand = false;

	/**
	 * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
	 * created on a thread that has one. setSeekBarWeakReference must be called before any frame
	 * can draw.
	 */
	public SeekBarHandler() {
	}

	/** A handler that animates the thumb of this seek bar (held weakly). */
	public SeekBarHandler(SeekBar seekBar) {
		setSeekBarWeakReference(seekBar);
	}
	
	@Override
	public void handleMessage(Message msg) {
		//逐帧切换拖动条图标的动画效果
		SeekBar seekBar = seekBarReference == null ? null : seekBarReference.get();
		if (seekBar == null) {
			return;
		}
		if (msg.what == 0) {
			// A new message is built for each frame, because the message being handled is recycled
			// after handleMessage returns.
			Message sendMsg = new Message();
			sendMsg.what = 0;
			// An arg1 outside 1 to 5 draws nothing and posts nothing, which ends the sequence.
			switch (msg.arg1) {
				case 1:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_1" : "qiyi_sdk_player_seekbar_circle_vertical_1")));
					sendMsg.arg1 = 2;
					sendMessageDelayed(sendMsg, 60);
					break;
				case 2:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_2" : "qiyi_sdk_player_seekbar_circle_vertical_2")));
					sendMsg.arg1 = 3;
					sendMessageDelayed(sendMsg, 60);
					break;
				case 3:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_3" : "qiyi_sdk_player_seekbar_circle_vertical_3")));
					sendMsg.arg1 = 4;
					sendMessageDelayed(sendMsg, 60);
					break;
				case 4:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_4" : "qiyi_sdk_player_seekbar_circle_vertical_4")));
					sendMsg.arg1 = 5;
					sendMessageDelayed(sendMsg, 60);
					break;
				case 5:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ?"video_player_progress_seekbar_land_pressed" : "qiyi_sdk_player_seekbar_circle_vertical_5")));
					// The last frame cancels any other pending what-0 frames, for example from a
					// second start, so the thumb stays on the final image.
					removeMessages(sendMsg.what);
					break;
			}
		}
		
		if (msg.what == 1) {
			Message sendMsg = new Message();
			sendMsg.what = 1;
			switch (msg.arg1) {
				case 0:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_ball" : "qiyi_sdk_player_portrait_seekbar_ball_backup")));
					// Ends the reverse sequence and cancels any other pending what-1 frames.
					removeMessages(sendMsg.what);
					break;
				case 1:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_1" : "qiyi_sdk_player_seekbar_circle_vertical_1")));
					sendMsg.arg1 = 0;
					sendMessageDelayed(sendMsg, 60);
					break;
				case 2:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_2" : "qiyi_sdk_player_seekbar_circle_vertical_2")));
					sendMsg.arg1 = 1;
					sendMessageDelayed(sendMsg, 60);
					break;
				case 3:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_3" : "qiyi_sdk_player_seekbar_circle_vertical_3")));
					sendMsg.arg1 = 2;
					sendMessageDelayed(sendMsg, 60);
					break;
				case 4:
					seekBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(PlayerResourcesTool.getResourceIdForDrawable(mIsLand ? "qiyi_sdk_player_seekbar_circle_4" : "qiyi_sdk_player_seekbar_circle_vertical_4")));
					sendMsg.arg1 = 3;
					sendMessageDelayed(sendMsg, 60);
					break;
			}
		}
		super.handleMessage(msg);
	}
	
	public void setLand(boolean isLand) {
		this.mIsLand = isLand;
	}
	
	public void setSeekBarWeakReference(SeekBar seekBar) {
		this.seekBarReference = new WeakReference<SeekBar>(seekBar);
	}
}
