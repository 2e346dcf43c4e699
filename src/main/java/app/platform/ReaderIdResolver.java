/*
 * Rewrites ids only for the reader package, and only when the id contains a dot. The first dotted
 * id has its leading number lowered by 8, and that result is cached and returned for every later
 * dotted id, whatever its text. Empty or undotted ids, other packages and any exception leave the
 * id unchanged.
 */
package app.platform;

import com.velreren.baselib.utils.StringUtils2;

import app.stats.IdResolver;

public class ReaderIdResolver implements IdResolver {
	private static final Object LOCK = new Object();
	private volatile String cachedValue = null;

	private String resolveValue(String id) {
		if (!StringUtils2.isEmpty(id)) {
			if (id.contains(".")) {
				if (cachedValue == null) {
					synchronized (LOCK) {
						if (cachedValue == null) {
							cachedValue = adjustLeadingNumber(id);
						}
					}
				}
				return cachedValue;
			}
		}
		return id;
	}

	private String adjustLeadingNumber(String id) {
		int position = id.indexOf('.');
		if (position > 0 && position < id.length()) {
			String x = id.substring(0, position);
			String y = id.substring(position);
			if (!StringUtils2.isEmpty(x) && !StringUtils2.isEmpty(y)) {
				int xx = StringUtils2.toInt(x);
				// For example, "10.3.1" becomes "2.3.1". A leading part that converts to a number
				// below 8 leaves the id as it is.
				if (xx != 0 && xx >= 8) {
					return String.valueOf(xx - 8) + y;
				}
			}
		}
		return id;
	}

	@Override
	public String resolveId(String pkg, String id) {
		if (!"com.velreren.video.reader".equals(pkg)) return id;
		try {
			return resolveValue(id);
		} catch (Exception e) {
			return id;
		}
	}
}
