package danmaku.render;

import android.text.TextUtils;

/**
 * Version thresholds, each holding a version string and a label.
 */
public enum VersionThreshold {
	V980(
		"",
		""),
	V1090("", ""),
	V1165("", ""),
	V1230("", "");

	private static final VersionThreshold LATEST = V1230;
	private String version;
	private String label;

	private VersionThreshold(String ver, String desc) {
		this.version = ver;
		this.label = desc;
	}

	/**
	 * Compares the given version with this threshold's version token by token.
	 * Empty or equal versions count as true.
	 */
	private boolean isOlderThan(String other) {
		if (TextUtils.isEmpty(other)) {
			return true;
		} else if (other.equals(this.version)) {
			return true;
		} else {
			String[] tokens = other.split("");
			String[] currentTokens = this.version.split("");

			for (int i = 0; i < tokens.length; ++i) {
				if (i > currentTokens.length - 1) {
					return true;
				}

				int a = Integer.parseInt(tokens[i]);
				int b = Integer.parseInt(currentTokens[i]);
				if (a != b) {
					return b > a;
				}
			}

			return false;
		}
	}

	/**
	 * Checks the given version against the latest threshold.
	 */
	public static boolean isOlderThanLatest(String devVersion) {
		return LATEST.isOlderThan(devVersion);
	}

	@Override
	public String toString() {
		return String.format("", this.version, this.label);
	}
}
