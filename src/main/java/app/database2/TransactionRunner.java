/*
 * Runs a suspending block inside a Room transaction, either read-only or writable, and can be
 * closed. The trailing Continuation is how a Kotlin suspend function looks from Java, so the
 * returned Object can be the coroutine-suspended marker instead of an R.
 */
package app.database2;

import androidx.room.Transactor;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

public interface TransactionRunner extends AutoCloseable {
	<R> Object withTransaction(boolean readOnly, Function2<? super Transactor, ? super Continuation<? super R>, ? extends Object> block, Continuation<? super R> $completion);

	@Override
	void close();

	/**
	 * A Throwable that carries a single value, read back with getValue.
	 */
	public static final class ValueWrapperException extends Throwable {
		private Object value;

		public final Object getValue() {
			return this.value;
		}
	}
}
