/*
 * Button entry: the type is fixed to BUTTON and setName writes the NAME parameter.
 */
package com.baidu.duershow;

public class ButtonUtterace extends BaseUtterace {

	public ButtonUtterace() {
		setType(UtteraceType.BUTTON);
	}

	public ButtonUtterace setName(String name) {
		params.put(NAME, name);
		return this;
	}
}
