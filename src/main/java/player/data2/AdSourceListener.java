/*
 * Single-method callback that is handed a QYAdDataSource.
 */
package player.data2;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

public interface AdSourceListener<T> {
	void onDataSource(QYAdDataSource dataSource);
}
