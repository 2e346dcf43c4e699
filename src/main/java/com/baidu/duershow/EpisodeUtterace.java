/*
 * Episode entry typed VIDEO; setIndex stores the index as a decimal string, so 3 becomes "3", and
 * setName writes NAME.
 */
package com.baidu.duershow;

public class EpisodeUtterace extends BaseUtterace {

	public EpisodeUtterace() {
		setType(UtteraceType.VIDEO);
	}

	public EpisodeUtterace setIndex(int index) {
		params.put(INDEX, String.valueOf(index));
		return this;
	}

	public EpisodeUtterace setName(String name) {
		params.put(NAME, name);
		return this;
	}
}
