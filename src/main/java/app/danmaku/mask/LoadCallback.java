/*
 * A generic result callback used by the mask jobs: either success with a value, or failure.
 */
package app.danmaku.mask;

public interface LoadCallback<T> {
	void onSuccess(T edu);

	void onFail();
}
