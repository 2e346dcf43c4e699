package app.database2;

import androidx.room.h0_2;

import gw.p_2;

import xv.f_2;

/**
 * Exposes the transaction runner as AutoCloseable, so it can be used in try-with-resources.
 */
public interface TransactionRunner extends AutoCloseable {
	<R> Object withTransaction(boolean readOnly, p_2<? super h0_2, ? super f_2<? super R>, ? extends Object> block, f_2<? super R> $completion);

	/**
	 * Redeclared without throws, so callers of close() need not catch a checked exception.
	 */
	@Override
	void close();

	public static final class ValueWrapperException extends Throwable {
		private Object value;

		public final Object getValue() {
			return this.value;
		}
	}
}
