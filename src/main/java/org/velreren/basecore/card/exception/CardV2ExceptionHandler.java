package org.velreren.basecore.card.exception;

import org.velreren.android.bizexception.BizException;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * <p>
 * <功能描述>Card统一的异常处理类
 * 
 */

public class CardV2ExceptionHandler {

	/**
	 * Created on the first report, inside the posted job rather than at class load.
	 */
	private static CardV2ExceptionFactory sCardFactory;

	/**
	 * Card加载时的异常上报
	 * 
	 * @param t
	 *            异常
	 * @param card
	 *            当前异常对应的Card
	 * @param tag
	 *            异常TAG
	 * @param desc
	 *            异常字段描述,可以为null
	 * @param proportion
	 *            上报概率
	 * @param digit
	 */
	public static void onCardException(Throwable t, Card card, String tag,
			String desc, int proportion, int digit) {
		// A null throwable is replaced here, so the report carries a stack trace from this call
		// site.
		if (t == null) {
			t = new Exception();
		}
		CardV2ExceptionBuilder builder = new CardV2ExceptionBuilder();
		builder.setProportion(proportion, digit);
		builder.setCard(card).setTag(tag).setDesc(desc)
				.setThrowable(t, false);
		report(builder);
	}

	/**
	 * Unlike the other overloads, a null throwable is left for report() to replace before posting.
	 */
	public static void onCardException(Throwable t, Page page, String tag,
			String desc, int proportion, int digit) {
		CardV2ExceptionBuilder builder = new CardV2ExceptionBuilder();
		builder.setProportion(proportion, digit);
		builder.setPage(page).setTag(tag).setDesc(desc)
				.setThrowable(t, false);
		report(builder);
	}

	/**
	 * Item加载时的异常上报
	 * 
	 * @param t
	 *            异常
	 * @param item
	 *            当前异常对应的Item
	 * @param tag
	 *            异常TAG
	 * @param desc
	 *            异常字段描述,可以为null
	 * @param proportion
	 *            上报概率
	 * @param digit
	 */
	public static void onCardException(Throwable t, _ITEM item, String tag,
			String desc, int proportion, int digit) {
		if (t == null) {
			t = new Exception();
		}
		CardV2ExceptionBuilder builder = new CardV2ExceptionBuilder();
		builder.setProportion(proportion, digit);
		builder.setItem(item).setTag(tag).setDesc(desc)
				.setThrowable(t, false);
		report(builder);
	}

	/**
	 * @param t
	 * @param event
	 * @param tag
	 * @see onCardException(Throwable t, _ITEM item, String tag, String desc, int
	 *      proportion, int digit)
	 */
	public static void onEventException(Throwable t, EventData event, String tag) {
		if (t == null) {
			t = new Exception();
			// Both branches make the same call, with no description, proportion 10 and digit 100.
			onEventException(t, event, tag, null, 10, 100);
		} else {
			onEventException(t, event, tag, null, 10, 100);
		}

	}

	/**
	 * Card上相关事件的加载异常上报
	 * 
	 * @param t
	 *            异常
	 * @param eventData
	 *            当前异常对应的Event
	 * @param tag
	 *            异常TAG
	 * @param desc
	 *            异常字段描述,可以为null
	 * @param proportion
	 *            上报概率
	 * @param digit
	 */
	public static void onEventException(Throwable t, EventData eventData,
			String tag, String desc, int proportion, int digit) {
		if (eventData == null) {
			return;
		}
		// Passed as the second argument of setThrowable. It is true only when the caller supplied
		// the throwable.
		boolean hasThrowable = false;
		if (t == null) {
			hasThrowable = false;
			t = new Exception();
		} else {
			hasThrowable = true;
		}

		CardV2ExceptionBuilder builder = null;

		// Only item or card data produces a builder. Any other data leaves the builder null, and
		// report() then drops it without notice.
		Object bizData = eventData.data;
		if (bizData instanceof _ITEM) {
			builder = new CardV2ExceptionBuilder();
			builder.setItem((_ITEM) bizData);
		} else if (bizData instanceof Card) {
			builder = new CardV2ExceptionBuilder();
			builder.setCard((Card) bizData);
		}

		if (builder != null) {
			builder.setEvent(eventData.event).setThrowable(t, hasThrowable)
					.setTag(tag).setDesc(desc).setProportion(proportion, digit);
		}
		report(builder);
	}

	public static void report(final CardV2ExceptionBuilder builder) {

		// A null builder, or one whose reportable() returns false, is dropped before anything is
		// posted.
		if(builder == null || !builder.reportable()){
			return;
		}
		
		// Guarantees a throwable for createException, even for the page overload, which does not
		// fill one in itself.
		if (builder.getThrowable() == null) {
			Throwable t = new Exception();
			builder.setThrowable(t, false);
		}

		// Classification and reporting are handed to JobManagerUtils.postRunnable, tagged with
		// this class's simple name.
		JobManagerUtils.postRunnable(new Runnable() {

			@Override
			public void run() {
				if (sCardFactory == null) {
					sCardFactory = new CardV2ExceptionFactory();
				}
				BizException exception = sCardFactory
						.createException(builder);
				// A null result means no exception was created, and nothing is reported.
				if (exception != null) {
					exception.report();
				}
			}
		}, CardV2ExceptionHandler.class.getSimpleName());
	}
}
