/*
 * Data holder for one UI-controller entry: a type, an optional URL, a string parameter map and a
 * list of phrases. Subclasses set the type in their constructors and write params under NAME and
 * INDEX, and the setters return this for chaining.
 */
package com.baidu.duershow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseUtterace {

	public static final String NAME = "name";
	public static final String INDEX = "index";

	protected Map<String, String> params = new HashMap<String, String>();
	protected List<String> utterances = new ArrayList<String>();
	protected String type;
	protected String url;

	public Map<String, String> getParams() {
		return params;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public List<String> getUtterances() {
		return utterances;
	}

	public BaseUtterace setType(String type) {
		this.type = type;
		return this;
	}

	public BaseUtterace setUrl(String url) {
		this.url = url;
		return this;
	}
}
