/*
 * Counts down a remaining time in seconds for a card item and keeps the item's data map in step
 * with it. The constructor reads the seconds from the item's other map, splits them into days,
 * hours, minutes and seconds in mTimeData, and marks the timer ended if nothing is left. Each
 * onLoop call decrements mTime, writes it back to the item, then borrows down through the split
 * fields and notifies the listener. When every field has reached zero, stop sets mEnd, which
 * onLoop checks and quit reports.
 */
package org.velreren.basecore.card.trick;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.basecard.common.tricks.TimeTick;
import org.velreren.basecard.common.tricks.TimeTickData;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;

/**
 * 秒级更新计时器
 *
 */
public class SecondTimeTick extends TimeTick<_B, SecondTimeTick.TimeData>{

	/**
	 * Holds the split remaining time; updateTime changes it in place and hands the same object to
	 * notifyListener.
	 */
	public static class TimeData implements TimeTickData {
		public int days = 0;
		public int hours = 0;
		public int minutes = 0;
		public int seconds = 0;
	}

	/**
	 * Remaining seconds, decremented on each tick separately from mTimeData and written back to
	 * the host item.
	 */
	protected long mTime = 0;

	protected TimeData mTimeData = new TimeData();

	/**
	 * 倒计时结束
	 */
	protected boolean mEnd = false;

	public SecondTimeTick(_B card) {
		super(card);
		mTime = initTime(card);
		// True when the parsed time is zero or negative, so onLoop does nothing from the first
		// call.
		mEnd = initTimeData(mTime, mTimeData);
	}

	private long initTime(_B card) {
		if (card == null) {
			return 0;
		}
		Card c = card.card;
		if (c == null) {
			return 0;
		}
		// Only show_type 103 with subtypes 15 or 16, and show_type 120 with subtype 3, carry a
		// timer; any other item gets 0 and starts ended.
		if (c.show_type == 103) {
			// 103 卡片的 15、16 子类型
			if ((c.subshow_type == 15 || c.subshow_type == 16) && card.other != null) {
				return parseTime(card.other.get("timer_left"));
			}
		} else if (c.show_type == 120) {
			if (c.subshow_type == 3 && card.other != null) {
				return parseTime(card.other.get("order_remaining_time"));
			}
		}
		return 0;
	}
	/**
	 * Being false, days are not split out unless a subclass overrides isDayFormated.
	 */
	protected static final boolean DAY_VALID = false;

	protected boolean isDayFormated() {
		// 大于一天的，进行天/小时/分钟 格式化。
		return DAY_VALID;
	}

	private boolean initTimeData(long time, TimeData timeData) {
		if (time <= 0) {
			timeData.days = 0;
			timeData.hours = 0;
			timeData.minutes = 0;
			timeData.seconds = 0;
			return true;
		}
		// The cast applies to time before the division, so this is ((int) time) / 60; for 3725 s
		// this gives minute 62, second 5, hour 1, tMinute 2.
		int minute = (int) time / 60;
		int second = (int) time % 60;
		int hour = minute / 60;
		int tMinute = minute % 60;
		if (minute < 1) {
			timeData.days = 0;
			timeData.hours = 0;
			timeData.minutes = 0;
			timeData.seconds = (int) time;
		} else if (hour < 1) {
			timeData.days = 0;
			timeData.hours = 0;
			timeData.minutes = tMinute;
			timeData.seconds = second;
		} else if (!isDayFormated()) {
			timeData.days = 0;
			timeData.hours = hour;
			timeData.minutes = tMinute;
			timeData.seconds = second;
		} else {
			// For 90000 s, hour 25 gives day 1 and tHour 1.
			int day = hour / 24;
			int tHour = hour % 24;
			timeData.days = day < 1 ? 0 : day;
			timeData.hours = tHour;
			timeData.minutes = tMinute;
			timeData.seconds = second;
		}
		return false;
	}

	/**
	 * Returns only a positive value; empty, zero, negative and non-numeric input all give 0, the
	 * last one also logged.
	 */
	private long parseTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			long t = Long.parseLong(time);
			if (t > 0) {
				return t;
			}
		} catch (NumberFormatException e) {
			CardLog.e("parseTime", e);
		}
		return 0;
	}
	
	private void updateHost(_B host, long time) {
		if (host == null) {
			return;
		}
		Card card = host.card;
		if (card == null) {
			return;
		}
		if (card.show_type == 103) {
			if (card.subshow_type == 15 || card.subshow_type == 16) {
				if (host.other == null) {
					return;
				}

				host.other.put("timer_left", String.valueOf(time));
			}
		} else if (card.show_type == 120) {
			if (card.subshow_type == 3) {
				if (host.other == null) {
					return;
				}


				// At zero or below the order is marked with status "2" in both the map and
				// kvpairs, and the stored time is clamped to 0.
				if (time <= 0) {
					host.other.put("order_status", "2");

					if (card.kvpairs != null) card.kvpairs.status_code = "2";
				}
				if (time < 0) time = 0;
				host.other.put("order_remaining_time", String.valueOf(time));
			}
		}
	}

	private void updateTime(TimeData data) {
		
		// On the call that finds every field at zero, mTime drops to -1 before stop runs, so type
		// 103 items store "-1".
		mTime--;
		updateHost(mHost.get(), mTime);
		
		// Works like borrowing in subtraction: a zero field becomes its maximum and the borrow
		// passes up, e.g. 1:00:00 becomes 0:59:59.
		boolean carry = false;
		if (data.seconds == 0) {
			// 处理秒 
			if (data.minutes == 0 && data.hours == 0 && data.days == 0) {
				// 此时时间已经到了零了，无需转下一级了
				stop(data);
				return;
			} else {
				data.seconds =  60 - 1;
				carry = true;
			}
		} else {
			data.seconds--;
		}
		
		if (carry) {// 处理分
			carry = false;
			if (data.minutes == 0) {
				if (data.hours == 0 && data.days == 0) {
					// 此时时间已经到了零了，无需转下一级了
					stop(data);
					return;
				} else {
					data.minutes = 60 - 1;
					carry = true;
				}
			} else {
				data.minutes--;
			}
		}
		
		if (carry) {// 处理小时
			carry = false;
			if (data.hours == 0) {
				if (data.days == 0) {
					// 此时时间已经到了零了，无需转下一级了
					stop(data);
					return;
				} else {
					data.hours = 24 - 1;
					carry = true;
				}
			} else {
				data.hours--;
			}
		}
		
		if (carry) { //处理天
			carry = false;
			if (data.days == 0) {
				// 此时时间已经到了零了，无需转下一级了
				stop(data);
				return;
			} else {
				data.days--;
			}
		}
		
		// Reached only when the tick did not stop, so the stopping tick sends no notification.
		notifyListener(data);
	}

	@Override
	public void onLoop() {
		// 计时结束
		if (mEnd) {
			return;
		}
		updateTime(mTimeData);
	}



	@Override
	public boolean quit() {
		return mEnd;
	}
	
	public void stop() {
		stop(mTimeData);
	}
	
	/**
	 * Zeroes the fields and sets mEnd; the public stop() lets callers end the countdown early.
	 */
	protected void stop(TimeData timeData) {
		mEnd = true;
		timeData.seconds = 0;
		timeData.minutes = 0;
		timeData.hours = 0;
		timeData.days = 0;
	}
}
